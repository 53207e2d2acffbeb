package com.talvavia.snake.module.game.ui;

final class ShowTextRunnable implements Runnable {

    private final GameOverView view;
    private final String       message;

    private ShowTextRunnable(GameOverView view, String message) {
        this.view = view;
        this.message = message;
    }

    /**
     * Captures the view and message so the updateDefeatText call can be handed off as a Runnable and run
     * later.
     */
    public static Runnable create(GameOverView view, String message) {
        return new ShowTextRunnable(view, message);
    }

    @Override
    public void run() {
        view.updateDefeatText(message);
    }
}

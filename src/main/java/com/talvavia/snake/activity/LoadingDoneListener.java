/*
 * LoadingView callback that calls hideSystemUi on the LoadingActivity passed to create when
 * onLoaded fires. The listener keeps that activity referenced for as long as the view holds it.
 */
package com.talvavia.snake.activity;

import com.talvavia.snake.module.home.LoadingView;

final class LoadingDoneListener implements LoadingView.LoadingCallback {

    private final LoadingActivity activity;

    private LoadingDoneListener(LoadingActivity activity) {
        this.activity = activity;
    }

    public static LoadingView.LoadingCallback create(LoadingActivity activity) {
        return new LoadingDoneListener(activity);
    }

    @Override
    public void onLoaded() {
        activity.hideSystemUi();
    }

}

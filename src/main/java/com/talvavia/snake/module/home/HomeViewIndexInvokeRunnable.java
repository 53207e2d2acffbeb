/*
 * Holds a HomeView and an int given to the static create factory, the only way to build one
 * because the constructor is private, so that a later run() applies setButtonWidth to them.
 */
package com.talvavia.snake.module.home;

/**
 * Runnable that passes a fixed HomeView and index to HomeView.setButtonWidth.
 */
final class HomeViewIndexInvokeRunnable implements Runnable {

  private final HomeView homeView;
  private final int index;

  private HomeViewIndexInvokeRunnable(HomeView homeView, int i) {
    this.homeView = homeView;
    this.index = i;
  }

  public static Runnable create(HomeView homeView, int i) {
    return new HomeViewIndexInvokeRunnable(homeView, i);
  }

  @Override
  public void run() {
    this.homeView.setButtonWidth(this.index);
  }
}

/*
 * Wraps a HomeView so that running this Runnable calls its checkSignIn; instances can only be
 * built through the static create factory.
 */
package com.talvavia.snake.module.home;

final class HomeViewInvokeRunnable implements Runnable {

  private final HomeView homeView;

  private HomeViewInvokeRunnable(HomeView homeView) {
    this.homeView = homeView;
  }

  public static Runnable create(HomeView homeView) {
    return new HomeViewInvokeRunnable(homeView);
  }

  @Override
  public void run() {
    homeView.checkSignIn();
  }
}

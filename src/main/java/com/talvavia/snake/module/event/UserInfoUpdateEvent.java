package com.talvavia.snake.module.event;

/**
 * EventBus event posted when the user's balances (diamonds, coins) have changed on this device or
 * were re-read from the server, so that views showing them can refresh from UserStore.
 */
public class UserInfoUpdateEvent {
}

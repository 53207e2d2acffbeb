/*
 * Carries no data; the type of the event alone is the message.
 */
package com.talvavia.snake.online.eventbus;

public class GameDissolveEvent {
}

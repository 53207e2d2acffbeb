/*
 * Holds one shared string constant, WX_ACCESS_TOKEN, whose value is access_token.
 */
package com.talvavia.snake.helper.broadcast;

public class IntentConfig {

    public static final String WX_ACCESS_TOKEN = "access_token";

}

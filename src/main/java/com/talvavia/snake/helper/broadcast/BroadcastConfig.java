/*
 * Action strings for broadcasts announcing an SID error or a successful WeChat login
 * authorization.
 */
package com.talvavia.snake.helper.broadcast;

public class BroadcastConfig {
    /**
     * 定义SID错误的广播
     */
    public static final String ACTION_SID_ERROR = "sid_error";

    /**
     * 微信登录授权成功的广播
     */
    public static final String ACTION_WX_AUTH_SUCCESS = "wx_auth_success";
}

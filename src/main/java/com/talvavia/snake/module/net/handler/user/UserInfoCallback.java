/*
 * Receives the parsed UserInfo from UserInfoHandler, or its failure string.
 */
package com.talvavia.snake.module.net.handler.user;

import com.talvavia.snake.module.login.UserInfo;

public interface UserInfoCallback {
    void onSuccess(UserInfo userInfo);
    void onFail(String ret);
}

/*
 * Login result callbacks; the success user is null when the response has no user info.
 */
package com.talvavia.snake.module.login;

import com.talvavia.snake.entity.UserInfo;

public  interface LoginListener {

    void onLoginSuccess(UserInfo user);
    void onLoginFailed(String err);
}

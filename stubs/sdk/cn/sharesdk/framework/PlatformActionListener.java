/*
 * Stand-in for ShareSDK's action listener (cn.sharesdk.framework.PlatformActionListener): the
 * outcome of a platform action (authorize, showUser, listFriend).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}

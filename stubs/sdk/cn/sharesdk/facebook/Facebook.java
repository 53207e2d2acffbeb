/*
 * Stand-in for ShareSDK's Facebook platform (cn.sharesdk.facebook.Facebook); see
 * cn.sharesdk.framework.Platform for what the stand-in does.
 */
package cn.sharesdk.facebook;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {
    public static final String NAME = "Facebook";

    public Facebook(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}

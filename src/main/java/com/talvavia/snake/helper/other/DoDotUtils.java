/*
 * Names the share analytics events and references; doDotAction reports one event name through
 * TalsaRenActivity.shareEvent using the application instance as context, so it needs no activity.
 */
package com.talvavia.snake.helper.other;

import com.talsaren.android.TalsaRenActivity;
import com.talvavia.snake.base.SkApplication;

public class DoDotUtils {

  /**
   * The DOT_ names are event names meant for doDotAction; the REF_ names are not used within this
   * class.
   */
  public static final String DOT_SHARE_UPLOAD_IMAGE_FAILED = "Share-Upload-Image-Failed";

  public static final String DOT_SHARE_FACEBOOK_USER_LINK = "Share-Share-Link-to-Facebook";
  public static final String DOT_SHARE_FACEBOOK_SHOW_OFF = " Share-Show-Off-to-Facebook";

  public static final String DOT_SHARE_OTHER_SHOW_OFF = "Share-Show-Off-to-Other";
  public static final String DOT_SHARE_OTHER_USER_LINK = "Share-Share-Link-to-Other";

  public static final String REF_SHARE_SHOW_OFF = "Achievement";
  public static final String REF_SHARE_USER_LINK = "Link";

  public static void doDotAction(String eventName) {
    TalsaRenActivity.shareEvent(SkApplication.getInstance(), eventName);
  }
}

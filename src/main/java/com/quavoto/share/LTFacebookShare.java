/*
 * Shares text, plus an optional link and local image, to Facebook through ShareSDK, and relays the
 * platform's error, complete and cancel callbacks to whichever of the two listeners is non-null.
 */
package com.quavoto.share;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.talsaren.android.LTListener;

import java.util.HashMap;

public class LTFacebookShare {

	private static final String TAG = "LTFacebookShare";
	public static void facebookShare(Context context,String picurl,String picpath,String text,final LTListener.IImageShareListener imageshareListener, final LTListener.IUrlShareListener urlshareListener){
		Log.e("LTFacebookShare", "into facebookShare");
			
		Facebook.ShareParams sp = new Facebook.ShareParams();
		sp.setText(text);
		// An empty string leaves the field unset; picurl and picpath must not be null, because
		// equals is called on them.
		if (!picurl.equals("")) {
			sp.setUrl(picurl);
		}
		if (!picpath.equals("")) {
			sp.setImagePath(picpath);
		}
				
		// 分享sp中设置的内容到Facebook
		Platform m_share = ShareSDK.getPlatform(Facebook.NAME);
		// When both listeners are given, each receives the same outcome; onError passes them only
		// the throwable's toString text.
		m_share.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Log.e(TAG, "facebookShare--onError=" + arg2.toString());
				if (imageshareListener != null) {
					imageshareListener.onError(arg2.toString());
				}
				if (urlshareListener != null) {
					urlshareListener.onError(arg2.toString());
				}

			}
			
			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.e(TAG, "facebookShare--onComplete");
				if (imageshareListener != null) {
					imageshareListener.onComplete();
				}
				if (urlshareListener != null) {
					urlshareListener.onComplete();
				}
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.e(TAG, "facebookShare--onCancel");
				if (imageshareListener != null) {
					imageshareListener.onCancel();
				}
				if (urlshareListener != null) {
					urlshareListener.onCancel();
				}
			}
		});
		// The listener is registered before share is called, so every outcome of this share
		// reaches it.
		m_share.share(sp); 
	}
}

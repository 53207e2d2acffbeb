/*
 * Fetches the player's Facebook friends through ShareSDK, sends their Facebook ids to the server
 * and returns the matching server user ids. fetchFriends starts the friend-list call. Its
 * onComplete collects the ids and passes them to uploadFriendIds, which joins them, signs the
 * request and posts it. Every outcome goes to the one static listener: onIdList on success and
 * onString with a message on any failure or cancel.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.talsaren.android.GameConfig;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.SdkHolder;
import com.talsaren.android.util.GameLog;
import com.talsaren.urlconfig.TalsaRenUrls;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FacebookFriends {

	/**
	 * Rebuilt for each successful server response and handed to the listener in the order of the
	 * Facebook ids. Ids the server maps to "null" are left out.
	 */
	static private List<Long> longtuIds;
	static private List<Object> friendIds;
	static private String uids;
	/**
	 * Only one listener is kept, so a later fetchFriends call redirects the results of any request
	 * still in flight to the newer listener.
	 */
	static private SdkHolder.ResultListener listener = null;

	/*
	 * 取得 Facebook 好友列表
	 */
	public static void fetchFriends(final Context context,
			final SdkHolder.ResultListener _listener) {

		Log.e("LTFacebookFriends", "into facebookFriends");
		listener = _listener;
		Facebook facebook = new Facebook(context);
		facebook.setPlatformActionListener(new PlatformActionListener() {

			public void onError(Platform platform, int arg1, Throwable arg2) {

				Log.e("LTFacebookFriends", "facebookFriends-onError-"
						+ arg2.getMessage());
				listener.onString(arg2.getMessage());
			}

			public void onComplete(Platform platform, int arg1,
					HashMap<String, Object> arg2) {
				Log.e("LTFacebookFriends", "facebookFriends-onComplete="
						+ arg2.toString());
				List<Object> info = new ArrayList<Object>();
				ArrayList<Object> fbidlist = new ArrayList<Object>();
				friendIds = fbidlist;
				HashMap<String, Object> data2 = new HashMap<String, Object>();

				// The friend result is read as a list of maps under "data", and each map's "id" is
				// collected.
				info = (ArrayList<Object>) arg2.get("data");

				for (int i = 0; i < info.size(); i++) {

					data2 = (HashMap<String, Object>) info.get(i);
					fbidlist.add(data2.get("id"));

					Log.e("LTFacebookFriends", "for-" + i + "-fbidlist="
							+ fbidlist.toString());

				}
				Log.e("LTFacebookFriends", "fbidlist=" + fbidlist.toString());
				uploadFriendIds(context, fbidlist);
			}

			public void onCancel(Platform platform, int arg1) {

				Log.e("LTFacebookFriends", "facebookFriends-onCancel");
				listener.onString("facebookFriends-onCancel");
			}
		});
		// Asks ShareSDK for the friend list with a count of 100, page 0 and no account argument;
		// results arrive in the listener set above.
		facebook.listFriend(100, 0, null);

	}

	private static void uploadFriendIds(final Context context,
			final List<Object> ids) {
		// The ids are joined with commas, for example ["11", "22", "33"] becomes "11,22,33". Each
		// id is cast to String.
		for (int i = 0; i < ids.size(); i++) {
			if (i == 0) {
				uids = (String) ids.get(i);
			} else {

				uids = uids + "," + (String) ids.get(i);
			}

		}
		Log.e("LTFacebookFriends", "user_id=" + TalsaRenActivity.userId);
		Log.e("LTFacebookFriends", "sign=***");
		Log.e("LTFacebookFriends", "uids=" + uids);

		Bundle bundle = new Bundle();
		bundle.putString("user_id", TalsaRenActivity.userId);
		bundle.putString("uids", uids);

		// appkey加密
		bundle.putString(
				"sign",
				GameConfig.md5(TalsaRenActivity.userId
						+ TalsaRenUrls.appKey));

		// The request is signed with md5(userId + appKey), so TalsaRenActivity.userId must already
		// be set by a login before this runs.
		TalsaRenActivity.requestAsyncTicket(TalsaRenUrls.facebookUserListUrl,
				bundle, "POST", new TalsaRenActivity.RequestCallback() {

					@Override
					public void onMalformedUrl(MalformedURLException e) {
						listener.onString(e.getMessage());
						Log.e("LTFacebookFriends",
								"getLongtuID-onMalformedURLException="
										+ e.getMessage());
					}

					@Override
					public void onIOException(IOException e) {

						listener.onString(e.getMessage());
						Log.e("LTFacebookFriends", "getLongtuID-onIOException="
								+ e.getMessage());

					}

					@Override
					public void onFileNotFound(FileNotFoundException e) {

						listener.onString(e.getMessage());
						Log.e("LTFacebookFriends",
								"getLongtuID-onFileNotFoundException="
										+ e.getMessage());

					}

					@Override
					public void onResponse(int code, String msg, String data) {

						Log.i("LTFacebookFriends", "getLongtuID-onComplete"
								+ "--code=" + code + "--message" + msg
								+ "--data=" + data);
						// The reply maps each Facebook id to an object with "user_id". For ids
						// ["11", "22"] and data {"11":{"user_id":"500"},"22":{"user_id":"null"}},
						// the listener receives [500].
						if (code == 0) {
							JSONObject jsonObject;

							try {
								jsonObject = new JSONObject(data);
								longtuIds = new ArrayList<Long>();
								for (int i = 0; i < ids.size(); i++) {
									String longtu_id = jsonObject
											.getJSONObject(
													(String) ids.get(i))
											.getString("user_id");
									GameLog.log("LTFacebookFriends",
											"the longtu_id=" + longtu_id);
									if (!longtu_id.equals("null")) {
										longtuIds.add(Long
												.parseLong(longtu_id));
									}

								}
							} catch (Exception e) {
								// A missing key or a user_id that is not a number reports the
								// message and drops any ids already collected.
								GameLog.log("LTFacebookFriends", "Exception:"
										+ e.getMessage());
								listener.onString(e.getMessage());
								return;
							}
							listener.onIdList(longtuIds);
						} else {
							listener.onString(msg);
						}

					}

				});
	}

}

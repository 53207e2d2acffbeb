/*
 * Fetches the logged-in player's Facebook friends through ShareSDK, then asks the game server
 * which of them have longtu accounts and reports those ids to the caller. facebookFriends stores
 * the caller's listener, requests the friend list, and on completion collects each friend's "id"
 * into fbidlist and passes it to getLongtuID. getLongtuID joins the ids with commas, posts them
 * together with TalsaRen.LOGIN_AUTH_USERID, and turns the server reply into a list of longs for
 * onComplete. The listener, id list and joined string live in static fields shared by every call,
 * so each call replaces the previous call's values, and LOGIN_AUTH_USERID must already hold the
 * account id.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.talsaren.android.LTListener;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.unionconfig.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LTFacebookFriends
{
	private final static String TAG = "LTFacebookFriends";
	private static List<Object> fbidlist; //存储facebook联系人信息的集合
	private static List<Long> longtulist ; //存储龙图联系人信息的集合
	private static String uids; //facebookid拼接后的字符串
	/**
	 * Set on every facebookFriends call and read by all error and completion callbacks, both for
	 * the friend request and for the server request.
	 */
	private static LTListener.IGetFacebookFriendsListener mfacebookFriendsListener = null;

	public static void facebookFriends (final Context context,final LTListener.IGetFacebookFriendsListener facebookFriendsListener)
	{
		Log.e(TAG,"into facebookFriends");

		mfacebookFriendsListener = facebookFriendsListener;// 保持接口对象
		final Facebook facebook = new Facebook(context);

		//回调用的接口
		PlatformActionListener mActionListener = new PlatformActionListener()
		{
			@Override
			public void onError(Platform arg0, int arg1, Throwable t)
			{
				Log.e(TAG,"facebookFriends-onError-"+t.getMessage());
				mfacebookFriendsListener.onError(t.getMessage());
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> obj)
			{
				Log.e(TAG,"facebookFriends-onComplete=" + obj.toString());

				List<Object> mList = new ArrayList<Object>();
				// A fresh list on each completion, so ids from an earlier call are not carried
				// over into this lookup.
				fbidlist = new ArrayList<Object>();
				Map<String ,Object> map = new HashMap<String, Object>();
				// The empty list above is replaced by the "data" entry of the ShareSDK result,
				// which is expected to be a list of maps that each carry an "id".
				mList = (ArrayList<Object>) obj.get("data");
				for(int i=0; i<mList.size(); i++)
				{
					map = (HashMap<String, Object>) mList.get(i);

					fbidlist.add(map.get("id"));//获取fb上每一个用户的id返回fbid集合中

					Log.e(TAG,"for-" + i + "-fbidlist=" + fbidlist.toString());
				}
				Log.e(TAG,"fbidlist=" + fbidlist.toString());
				getLongtuID(context,fbidlist); //获取龙图ID
			}

			@Override
			public void onCancel(Platform arg0, int arg1)
			{
				Log.e(TAG,"facebookFriends-onCancel");
				mfacebookFriendsListener.onError("facebookFriends-onCancel");
			}
		};
		// 设置回调接口
		facebook.setPlatformActionListener(mActionListener);
		// Asks for friends with a count of 100 and page 0; nothing is returned here, and the
		// result arrives on mActionListener.
		facebook.listFriend(100, 0, null);
	}

	//获取龙图ID
	private static void getLongtuID (final Context context ,final List<Object> fbidlist)
	{
		//拼接list，将facebookid合并到一起获得龙图id
		for(int i=0;i<fbidlist.size();i++)
		{
			// For ids a, b, c the loop builds "a,b,c": the first id starts the string and each
			// later one is appended after a comma.
			if(i==0)
			{
				uids = (String) fbidlist.get(i);
			}
			else
			{uids = uids+","+(String) fbidlist.get(i);}
		}

		Log.e(TAG, "user_id="+ TalsaRen.LOGIN_AUTH_USERID);
		Log.e(TAG, "uids="+uids);
		Bundle parameters = new Bundle();
		parameters.putString("user_id", TalsaRen.LOGIN_AUTH_USERID);
		parameters.putString("uids", uids);
		// The sign is the MD5 hash of the account id followed by TalsaRenURLMessage.KEY.
		parameters.putString("sign", TalsaRenUtil.md5(TalsaRen.LOGIN_AUTH_USERID+TalsaRenURLMessage.KEY));

		TalsaRen.asyncRequest(TalsaRenURLMessage.API_LONGTUID_URL, parameters, "POST", new TalsaRen.IRequestListener()
		{

			@Override
			public void onMalformedURLException(MalformedURLException ex)
			{
				mfacebookFriendsListener.onError(ex.getMessage());
				Log.e(TAG,"getLongtuID-onMalformedURLException="+ex.getMessage());
			}

			@Override
			public void onIOException(IOException ex)
			{
				mfacebookFriendsListener.onError(ex.getMessage());
				Log.e(TAG,"getLongtuID-onIOException="+ex.getMessage());
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException ex)
			{
				mfacebookFriendsListener.onError(ex.getMessage());
				Log.e(TAG,"getLongtuID-onFileNotFoundException="+ex.getMessage());
			}

			@Override
			public void onComplete(int code, String message, String data)
			{
				Log.i(TAG, "getLongtuID-onComplete--code="+code+"--message"+message+"--data="+data);
				// Only code 0 is parsed; any other code passes the server's message straight to
				// onError.
				if(code ==0 )
				{
				   try {
					JSONObject getData = new JSONObject(data); //获取返回的龙图ID数据
					longtulist = new ArrayList<Long>(); //存储龙图联系人信息的集合

					String longtu_id ;
					String facebook_uid ;

					// Walks fbidlist rather than the reply's keys, so every Facebook id must
					// appear as a key with a "user_id" field, or getJSONObject throws and the
					// whole lookup ends in onError.
					for(int j=0;j<fbidlist.size();j++)
					{
						facebook_uid = (String) fbidlist.get(j);
						longtu_id = getData.getJSONObject(facebook_uid).getString("user_id");

						TalsaRenLogUtil.i(TAG,"the longtu_id="+longtu_id);
						// A friend without an account comes back with user_id JSON null, which
						// getString returns as the text "null" and which is skipped; for example,
						// replies 123, null, 456 give [123, 456].
						if(!longtu_id.equals("null"))
						{
							longtulist.add(Long.parseLong(longtu_id));  // 将每个龙图ID添加到龙图信息的集合中
						}
					}
				} catch (Exception e) {
					TalsaRenLogUtil.i(TAG, "Exception:"+e.getMessage());


					mfacebookFriendsListener.onError(e.getMessage());
					// Returning here stops onComplete from also being called after onError.
					return;
				}
					mfacebookFriendsListener.onComplete(longtulist);//返回信息

				}
				else
				{
					mfacebookFriendsListener.onError(message);
				}
			}
	});
	}
}

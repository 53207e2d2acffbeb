/*
 * Defines callback contracts for login, image sharing, URL sharing and friend-list results. It
 * also holds three static slots for one login, image-share and URL-share listener. Each slot holds
 * at most one listener, and assigning a new one replaces the previous one.
 */
package com.talsaren.android;

import com.quavoto.authorization.LTUserInfo;

import java.util.List;

public class LTListener {
	public static  ILTLoginListener iloginListener = null;
	public static  IImageShareListener imageShareListener = null;
	public static  IUrlShareListener urlShareListener = null;
	public interface ILTLoginListener{
		void onComplete(String response,LTUserInfo ltUserInfo,List<Long> friendsUids);
		void onCancel();
		void onError(String e, String u);
	}
	public interface IImageShareListener{
		void onComplete();
		void onCancel();
		void onError(String e);
	}
	public interface IUrlShareListener{
		void onComplete();
		void onCancel();
		void onError(String e);
	}
	public interface IGetFacebookFriendsListener{
		void onComplete(List<Long> friendIds);
		void onError(String e);
	}
}

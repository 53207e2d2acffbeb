/*
 * Holds a server account after a Facebook login: the numeric user id, the token, gender and
 * nickname, and an avatar address built from the Facebook user id.
 */
package com.quavoto.authorization;

public class LongtuAccount {

	private long longtuId;
	private String longtuToken;
	private String gender;
	private String nickname;
	private String icon;

	public LongtuAccount(String longtuId, String longtuToken, String gender,
			String nickname,String uid) {
		// Throws NumberFormatException when the id is not a valid long, so callers must be ready
		// to catch it.
		this.longtuId = Long.parseLong(longtuId);
		this.longtuToken = longtuToken;
		this.gender = gender;
		this.nickname = nickname;
		// Builds the Facebook Graph picture address for uid as a 300 by 300 square.
		this.icon = "http://graph.facebook.com/"+uid+"/picture?type=square&width=300&height=300";
	}

	public long getLongtuId() {
		return longtuId;
	}

	public String getLongtuToken() {
		return longtuToken;
	}

	public String getNickname() {
		return nickname;
	}

	public String getIcon() {
		return icon;
	}

	public String toString() {
		
		return "longtuId=" + longtuId + " , longtuToken=" + longtuToken +" , gender=" +gender+  " , nickname=" + nickname
				+ " , icon=" + icon;
	}

}

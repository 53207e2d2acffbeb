/*
 * Holds the account details that the login listener receives after a Facebook login: the server's
 * id and token plus the Facebook gender, nickname and picture address, set once in the constructor
 * and read only through getters.
 */
package com.quavoto.authorization;

public class LTUserInfo 
{
	
	private long longtuId ;
	
	private String longtuToken ;
	
	private String gender;
	
	private String nickname;
	
	private String icon;

	public LTUserInfo(String longtuId,String longtuToken,String gender,String nickname,String facebookid)
	{
		super();
			// Long.parseLong throws NumberFormatException for a null or non-numeric id; "12345"
			// becomes 12345L.
			this.longtuId = Long.parseLong(longtuId);
			this.longtuToken= longtuToken;
			this.gender = gender;
			this.nickname = nickname;
			// The icon address is built only from the Facebook id and always asks for a square
			// picture 300 by 300 in size.
			icon ="http://graph.facebook.com/"+facebookid+ "/picture?type=square&width=300&height=300";
	}
	public long getLongtuId() {
		return longtuId;
	}

	public String getLongtuToken() {
		return longtuToken;
	}

	public String getGender() {
		return gender;
	}

	public String getNickname() {
		return nickname;
	}

	public String getIcon() {
		return icon;
	}

	@Override
	public String toString() {
		String uerInfo = "longtuId="+longtuId +" , longtuToken="+longtuToken + " , gender="+gender+ " , nickname="+nickname+" , icon="+icon;
		return uerInfo;
	}
	
}

/*
 * Holds the integer code that selects Facebook as the share way.
 */
package com.quavoto.share;

public class LTShareWay {

	/** 分享方式：1 facebook */
	public static final int FACEBOOK = 1;
}

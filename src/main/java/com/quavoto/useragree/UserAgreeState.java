/*
 * Holds one global agreement flag, false until code sets it.
 */
package com.quavoto.useragree;

/**
 * 用户协议状态
 */
public class UserAgreeState {
	public static boolean agreed = false;
}

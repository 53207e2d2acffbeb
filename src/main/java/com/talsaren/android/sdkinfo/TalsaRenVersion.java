/*
 * Holds the SDK version string as a compile-time constant.
 */
package com.talsaren.android.sdkinfo;

public class TalsaRenVersion {
	public static final String SDK_VERSION="Android1.1.4";
}

package com.quavoto.regcode;

import com.talsaren.android.GameConfig;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.ad.AdConfig2;
import com.talsaren.android.util.GameLog;

import org.json.JSONException;

/**
 * 激活检查: opens the reg code window (handler message 13) when the SDK configuration asks for
 * reg codes and the login data shows the user as not activated ("activated": 0).
 */
public class TalsaRenCheckActivated {
	private static final String TAG = "TalsaRenCheckActivated";

	/**
	 * @param loginData the data of the last login reply
	 */
	public static void TalsaRenCheckActivated(String loginData) {
		if (!AdConfig2.regCodeRequired) {
			return;
		}
		try {
			if (GameConfig.parseJson(loginData).optInt("activated", 1) == 0) {
				TalsaRenActivity.restartHandler.sendEmptyMessage(13);
			}
		} catch (JSONException e) {
			GameLog.log(TAG, "login data:" + e.getMessage());
		}
	}
}

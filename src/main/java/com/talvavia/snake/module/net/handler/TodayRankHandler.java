/*
 * Turns a ranking reply into two name/score pairs, one read from "endless_top_info" and one from
 * "challenge_top_info", and hands all four values to TodayRankCallback in a single onSuccess call.
 * onFail passes only the message on.
 */
package com.talvavia.snake.module.net.handler;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;

public class TodayRankHandler extends BaseHandler {

	public interface TodayRankCallback {
		void onSuccess(String jc_name, int jc_top, String tz_name, int tz_top);

		void onFail(String message);
	}

	TodayRankCallback callback;

	public TodayRankHandler(TodayRankCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onOk(JsonObject jsonObject) {
		JsonObject json = jsonObject.get("data").getAsJsonObject();
		// These defaults stand for a missing leader: if an entry is JSON null, its pair is
		// reported as "" and 0, so the callback always gets four values.
		String jc_name = "";
		int jc_top = 0;
		String tz_name = "";
		int tz_top = 0;
		if (!json.get("endless_top_info").isJsonNull()) {
			JsonObject jc_json = json.get("endless_top_info").getAsJsonObject();
			jc_name = jc_json.get("nickname").getAsString();
			jc_top = jc_json.get("score").getAsInt();
		}

		// This block does not depend on the first one, so one mode can report a leader while the
		// other reports the defaults.
		if (!json.get("challenge_top_info").isJsonNull()) {
			JsonObject tz_json = json.get("challenge_top_info").getAsJsonObject();
			tz_name = tz_json.get("nickname").getAsString();
			tz_top = tz_json.get("score").getAsInt();
		}
		callback.onSuccess(jc_name, jc_top, tz_name, tz_top);
	}

	@Override
	public void onFail(String msg, @Nullable JsonObject jsonObject) {
		callback.onFail(msg);
	}
}

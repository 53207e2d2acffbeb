/*
 * Reads the reply to a user-info update. A JSON-null "data" field means success, and any non-null
 * "data" means the change was refused with the reply's "message". On success, a visitor's current
 * nickname is also stored through LoginHelper.
 */
package com.talvavia.snake.module.net.handler;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.login.LoginHelper;

public class UpdateUserInfoHandler extends BaseHandler {

	public interface UpdateUserInfoCallback {
		void onSuccess();

		void onFail(String message);
	}

	UpdateUserInfoCallback callback;

	public UpdateUserInfoHandler(UpdateUserInfoCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onOk(JsonObject jsonObject) {

		// Example: {"data": null} counts as success, while {"data": {...}, "message": "taken"}
		// goes to onFail with "taken".
		if (jsonObject.get("data").isJsonNull()) {
			// 游客修改昵称，更新保存的昵称
			if(LoginHelper.isVisitor()) {
				// Copies the nickname now held by the logged-in user into the visitor's saved
				// nick, so the stored value follows the edit.
				LoginHelper.saveVisitorNick(LoginHelper.getLoginUser().nickname);
			}
			// The callback may be null, so every call to it here and in onFail is guarded.
			if(callback != null){
				callback.onSuccess();
			}
		} else {
			String message = jsonObject.get("message").getAsString();
			jsonObject.get("data").getAsJsonObject();
			if(callback != null){
				callback.onFail(message);
			}
		}
	}

	@Override
	public void onFail(String msg, @Nullable JsonObject jsonObject) {
		if(callback != null){
			callback.onFail(msg);
		}
	}
}

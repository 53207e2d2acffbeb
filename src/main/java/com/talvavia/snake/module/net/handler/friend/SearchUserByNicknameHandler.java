/*
 * Maps the user found under data.user_info to UserInfo and passes it to Callback.success. On
 * failure, it passes both the message and the raw reply, which the other handlers here drop.
 */
package com.talvavia.snake.module.net.handler.friend;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.module.login.UserInfo;
import com.talvavia.snake.module.net.handler.BaseHandler;

public class SearchUserByNicknameHandler extends BaseHandler {

	public interface Callback {
		void success(UserInfo userInfo);
		void failure(String message, JsonObject jsonObject);
	}

	private Callback callback;

	public SearchUserByNicknameHandler(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onOk(JsonObject jsonObject) {
		JsonElement jsonElement = jsonObject.get("data").getAsJsonObject().get("user_info");
		// The anonymous TypeToken resolves to plain UserInfo. A missing or JSON-null user_info
		// makes Gson return null, which is passed on as is.
		UserInfo userInfo = new Gson().fromJson(jsonElement, new TypeToken<UserInfo>(){}.getType());

		if (callback != null) {
			callback.success(userInfo);
		}
	}

	@Override
	public void onFail(String msg, @Nullable JsonObject jsonObject) {
		if (callback != null) {
			// jsonObject is marked @Nullable, so failure() must accept a null second argument.
			callback.failure(msg, jsonObject);
		}
	}

}

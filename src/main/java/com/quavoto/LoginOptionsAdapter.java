/*
 * Feeds a list of LoginOption entries into a list widget. Each row is inflated with an icon, a
 * label and a delete image, and the icon is chosen from the entry's type and the static
 * TalsaRenActivity.language setting. Rows of every type except "other" report taps to the supplied
 * Handler: message what 1 with the row index under "selIndex" for the label, and what 2 with the
 * index under "delIndex" for the delete image. Rows of type "other" instead close
 * LoginPanel.accountPopup and LoginPanel.loginDialog and open LoginDialog.showLogin with
 * LoginDispatcher.loginCallback.
 */
package com.quavoto;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.util.ResourceIds;
import com.quavoto.authorization.LoginDialog;
import com.quavoto.model.LoginOption;

import java.util.ArrayList;

public class LoginOptionsAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this default with the caller's list, held by reference; a null
	 * argument would make getCount throw.
	 */
	private ArrayList<LoginOption> items = new ArrayList<LoginOption>();
	private Handler handler;
	private Context context = null;

	public LoginOptionsAdapter(Context context, Handler handler,
			ArrayList<LoginOption> items) {
		this.context = context;
		this.handler = handler;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id only matches its entry while the list order
		// stays the same.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so the three findViewById
		// lookups run only once per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout and view ids are resolved by name at runtime through ResourceIds.
			convertView = inflater.inflate(
					ResourceIds.getLayoutId(context, "com_talsaren_options_item"), null);

			holder.icon = (ImageView) convertView
					.findViewById(ResourceIds.getViewId(context, "ImageType"));
			holder.label = (TextView) convertView
					.findViewById(ResourceIds.getViewId(context, "item_text"));

			holder.deleteButton = (ImageView) convertView
					.findViewById(ResourceIds.getViewId(context, "delImage"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.label.setText(items.get(position).getLabel());

		// The language blocks below are mutually exclusive: each of the four named codes picks its
		// own icon, and the last block covers every other code. In each block, "lemon" and "guest"
		// rows share one icon, and guest rows also get the fixed text color 0xFFFF0000.
		if (TalsaRenActivity.language.equals("zh-cn")) {
			if (items.get(position).getType().equals("lemon")) {
				holder.icon.setBackgroundResource(ResourceIds
						.getDrawableId(context, "com_talsaren_longtugame_icon"));
			}

			if (items.get(position).getType().equals("guest")) {
				holder.icon.setBackgroundResource(ResourceIds
						.getDrawableId(context, "com_talsaren_longtugame_icon"));
				holder.label.setTextColor(0xFFFF0000);
			}
		}

		if (TalsaRenActivity.language.equals("zh-tw")) {
			if (items.get(position).getType().equals("lemon")) {
				holder.icon.setBackgroundResource(ResourceIds.getDrawableId(
						context, "com_talsaren_tw_icon"));
			}

			if (items.get(position).getType().equals("guest")) {
				holder.icon.setBackgroundResource(ResourceIds.getDrawableId(
						context, "com_talsaren_tw_icon"));
				holder.label.setTextColor(0xFFFF0000);
			}
		}

		if (TalsaRenActivity.language.equals("zh-tw2")) {
			if (items.get(position).getType().equals("lemon")) {
				holder.icon.setBackgroundResource(ResourceIds.getDrawableId(
						context, "com_funapps_login_head"));
			}

			if (items.get(position).getType().equals("guest")) {
				holder.icon.setBackgroundResource(ResourceIds.getDrawableId(
						context, "com_funapps_login_head"));
				holder.label.setTextColor(0xFFFF0000);
			}
		}

		if (TalsaRenActivity.language.equals("vi")) {
			if (items.get(position).getType().equals("lemon")) {
				holder.icon.setBackgroundResource(ResourceIds.getDrawableId(
						context, "com_talsaren_lemon_vi_icon"));
			}

			if (items.get(position).getType().equals("guest")) {
				holder.icon.setBackgroundResource(ResourceIds.getDrawableId(
						context, "com_talsaren_lemon_vi_icon"));
				holder.label.setTextColor(0xFFFF0000);
			}
		}
		// Fallback for any language other than the four above; for example "en" gives lemon and
		// guest rows the foreign icon.
		if (TalsaRenActivity.language.equals("zh-cn") == false
				&& TalsaRenActivity.language.equals("vi") == false
				&& TalsaRenActivity.language.equals("zh-tw") == false
				&& TalsaRenActivity.language.equals("zh-tw2") == false) {
			if (items.get(position).getType().equals("lemon")) {
				holder.icon.setBackgroundResource(ResourceIds.getDrawableId(
						context, "com_talsaren_lemon_foreign_icon"));
			}

			if (items.get(position).getType().equals("guest")) {
				holder.icon.setBackgroundResource(ResourceIds.getDrawableId(
						context, "com_talsaren_lemon_foreign_icon"));
				holder.label.setTextColor(0xFFFF0000);
			}
		}

		// These types pick their icon regardless of language. The exceptions are facebook and
		// googleplus, which use a separate head image for zh-tw and zh-tw2.
		if (items.get(position).getType().equals("sinaweibo")) {
			holder.icon.setBackgroundResource(ResourceIds.getDrawableId(
					context, "com_talsaren_sinaweibo_icon"));
		}

		if (items.get(position).getType().equals("qqweibo")) {
			holder.icon.setBackgroundResource(ResourceIds.getDrawableId(
					context, "com_talsaren_qqweibo_icon"));
		}

		if (items.get(position).getType().equals("facebook")) {
			if (TalsaRenActivity.language.equals("zh-tw")
					|| TalsaRenActivity.language.equals("zh-tw2")) {
				holder.icon.setBackgroundResource(ResourceIds.getDrawableId(
						context, "com_talsaren_tw_facebook_head"));
			} else {
				holder.icon.setBackgroundResource(ResourceIds.getDrawableId(
						context, "com_talsaren_facebook_icon"));
			}
		}
		if (items.get(position).getType().equals("twitter")) {
			holder.icon.setBackgroundResource(ResourceIds.getDrawableId(
   					context, "com_talsaren_twitter_icon"));
   		}
		
		if (items.get(position).getType().equals("googleplus")) {
			if (TalsaRenActivity.language.equals("zh-tw")
					|| TalsaRenActivity.language.equals("zh-tw2")) {
				holder.icon.setBackgroundResource(ResourceIds.getDrawableId(
						context, "com_talsaren_tw_googleplus_head"));
			} else {
				holder.icon.setBackgroundResource(ResourceIds.getDrawableId(
						context, "com_talsaren_google_icon"));
			}
		}

		// An "other" row gets a plain color background on both images and no delete drawable.
		if (items.get(position).getType().equals("other")) {
			holder.icon.setBackgroundColor(0xFFFFFFFF);// 图标
			holder.deleteButton.setBackgroundColor(0xFFFFFFFF);// 删除
		}

		// The listeners capture the final position, so a click reports the index this row was
		// bound to on its latest getView call. A recycled row gets new listeners on every bind.
		if (items.get(position).getType().equals("other") == false) {
			holder.deleteButton.setBackgroundResource(ResourceIds
					.getDrawableId(context, "com_talsaren_delete"));
			holder.label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = new Message();
					Bundle data = new Bundle();
					// The receiving Handler tells selection from deletion by message.what (1 or 2)
					// and reads the key that matches.
					data.putInt("selIndex", position);
					message.setData(data);
					message.what = 1;
					handler.sendMessage(message);
				}
			});
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = new Message();
					Bundle data = new Bundle();
					data.putInt("delIndex", position);
					message.setData(data);
					message.what = 2;
					handler.sendMessage(message);
				}
			});
		}

		// All three views of an "other" row behave the same way. Each closes both LoginPanel
		// windows first and then opens the standalone login dialog.
		if (items.get(position).getType().equals("other")) {
			holder.label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginPanel.accountPopup.dismiss();
					LoginPanel.loginDialog.dismiss();
					LoginDialog.showLogin(context,
							LoginDispatcher.loginCallback);
				}
			});
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginPanel.accountPopup.dismiss();
					LoginPanel.loginDialog.dismiss();
					LoginDialog.showLogin(context,
							LoginDispatcher.loginCallback);
				}
			});
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginPanel.accountPopup.dismiss();
					LoginPanel.loginDialog.dismiss();
					LoginDialog.showLogin(context,
							LoginDispatcher.loginCallback);
				}
			});
		}
		return convertView;
	}

}

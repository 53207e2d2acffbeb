package com.talsaren.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.PopupWindow;

import com.quavoto.labels.VersionChecker;
import com.quavoto.regcode.RegCodeDialog;
import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.ad.AdConfig2;

/**
 * SDK 运行环境: creates the SDK's UI handler, {@link TalsaRenActivity#restartHandler}, on the main
 * looper. The SDK's screens and request threads post their UI work to it, keyed by msg.what;
 * codes it does not know are ignored.
 */
public class SdkEnvironment {
	private static final String TAG = "TalsaRenHandlerManage";

	/** msg.obj is a PopupWindow to dismiss */
	public static final int DISMISS_POPUP = 1;
	/** msg.obj is a Dialog to dismiss */
	public static final int DISMISS_DIALOG = 2;
	/** show the shared progress dialog */
	public static final int SHOW_PROGRESS = 3;
	/** dismiss the shared progress dialog */
	public static final int DISMISS_PROGRESS = 4;
	/** the configuration named a client version: check it (forced update; needs the SDK inited with an Activity) */
	public static final int CHECK_VERSION = 6;
	/** open the reg code window */
	public static final int REG_CODE_WINDOW = 13;
	/** msg.obj is the reg code server's message to show */
	public static final int REG_CODE_RESULT = 14;
	/** the reg code was left empty */
	public static final int REG_CODE_EMPTY = 17;

	/**
	 * Creates the handler once per process; later calls keep it.
	 *
	 * @param context 上下文
	 */
	public static void init(final Context context) {
		if (TalsaRenActivity.restartHandler != null) {
			return;
		}
		TalsaRenActivity.restartHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case DISMISS_POPUP:
						((PopupWindow) msg.obj).dismiss();
						break;
					case DISMISS_DIALOG:
						((Dialog) msg.obj).dismiss();
						break;
					case SHOW_PROGRESS:
						if (TalsaRenActivity.progressDialog != null) {
							TalsaRenActivity.progressDialog.show();
						}
						break;
					case DISMISS_PROGRESS:
						if (TalsaRenActivity.progressDialog != null) {
							TalsaRenActivity.progressDialog.dismiss();
						}
						break;
					case CHECK_VERSION:
						if (context instanceof Activity) {
							VersionChecker.checkVersion(context, AdConfig2.updateSeparator);
						}
						break;
					case REG_CODE_WINDOW:
						RegCodeDialog.showRegCodeWindow(context);
						break;
					case REG_CODE_RESULT:
						if (RegCodeDialog.appContext != null) {
							show(RegCodeDialog.createMessageDialog(RegCodeDialog.appContext, (String) msg.obj));
						}
						break;
					case REG_CODE_EMPTY:
						if (RegCodeDialog.appContext != null) {
							show(RegCodeDialog.createEmptyCodeDialog(RegCodeDialog.appContext));
						}
						break;
					default:
						GameLog.log(TAG, "message " + msg.what + " ignored");
						break;
				}
			}
		};
	}

	/**
	 * Shows a dialog of the reg code window; the builders give null while its activity is
	 * finishing.
	 */
	private static void show(AlertDialog dialog) {
		if (dialog != null) {
			dialog.show();
		}
	}
}

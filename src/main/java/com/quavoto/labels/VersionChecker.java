/*
 * Compares the server's latest version string with the client version in
 * TalsaRenActivity.gameIdSuffix and, when the server is ahead, shows a non-cancelable update
 * dialog whose button opens the configured update address or the Play Store page. checkVersion
 * does the comparison and calls createUpdateDialog for the dialog. Two plain integers are compared
 * directly; if either side has a dot, both are split into numeric parts kept in the two static
 * maps, padded with zeros and compared part by part. The maps are static fields, so their entries
 * persist between calls.
 */
package com.quavoto.labels;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.ad.AdConfig2;
import com.talsaren.android.util.GameLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 版本检测
 */
@SuppressLint("UseSparseArrays")
public class VersionChecker {
	private static String logTag = "AppVersionManage";
	/**
	 * Maps part index to numeric part of the server version; for "1.2.10" it holds 0→1, 1→2, 2→10,
	 * then zeros from padding.
	 */
	static HashMap<Integer, Integer> latestVersionMap=new HashMap<Integer, Integer>();
	static HashMap<Integer, Integer> clientVersionMap=new HashMap<Integer, Integer>();
	/**
	 * Shows the update dialog only when the server's latest_version is newer than
	 * TalsaRenActivity.gameIdSuffix. If either value is null or contains a letter, the check ends
	 * silently. Equal versions show nothing.
	 */
	public static void checkVersion(Context context,String latest_version) {
		if(latest_version==null)
			return;
		if(TalsaRenActivity.gameIdSuffix==null)
			return;
		// Matches any string with at least one ASCII letter anywhere in it, such as "1.0b", so
		// parseInt below only sees digit and dot strings.
		Pattern p_latest_version = Pattern.compile(".*[a-zA-Z]+.*");  
		Matcher m_latest_version = p_latest_version.matcher(latest_version);
		Pattern p_ClientVersion = Pattern.compile(".*[a-zA-Z]+.*");  
		Matcher m_ClientVersion=p_ClientVersion.matcher(TalsaRenActivity.gameIdSuffix);  
		if(m_latest_version.matches() || m_ClientVersion.matches() )
			return;
		// Runs only when neither side has a dot, so "12" against "9" compares 12 > 9 numerically
		// rather than as text; the block at the next dot test cannot also run.
		if (!latest_version.contains(".") && !TalsaRenActivity.gameIdSuffix.contains(".")) {
			if(Integer.parseInt(latest_version) > Integer.parseInt(TalsaRenActivity.gameIdSuffix)) {
				if (context != null) {
					final AlertDialog dialog = createUpdateDialog(context);
					if (dialog != null) {
						if(!((Activity)context).isFinishing()){
							dialog.show();
						}
					}
				}
			}
		}
		if(latest_version.contains(".") || TalsaRenActivity.gameIdSuffix.contains(".")){
			if(latest_version.contains(".")){
				String latest_version_s = new String(latest_version);
				GameLog.log(logTag, "latest_version_s:"+latest_version_s);
				String[] latest_version_array = latest_version_s.split("\\.");
				int latest_version_length=latest_version_array.length;
				GameLog.log(logTag, "latest_version_length:"+latest_version_length);
				// index advances with i, so the part at position i is stored under key i.
				for(int i=0,index=0;i<latest_version_array.length;i++){
					latestVersionMap.put(index++, Integer.parseInt(latest_version_array[i]));
					GameLog.log(logTag, "map_latest_version_size:"+latestVersionMap.size());
				}
				// Padding continues from the part count and stops once the map holds 11 entries,
				// so keys 0 to 9 exist when the loop below reads them.
				if(latest_version_length < 10){
					while (latestVersionMap.size()<=10) {
						latestVersionMap.put(latest_version_length++, 0);
					}
				}				
			}else{
				// A plain number becomes the first part, so "2" against "1.5" compares 2 with 1 at
				// index 0 and shows the dialog.
				latestVersionMap.put(0, Integer.parseInt(latest_version));
				int i = 0;
				while (latestVersionMap.size()<=10) {
					latestVersionMap.put(++i, 0);
				}
			}
			if(TalsaRenActivity.gameIdSuffix.contains(".")){
				String ClientVersion_s=new String(TalsaRenActivity.gameIdSuffix);
				String[] ClientVersion_array = ClientVersion_s.split("\\.");
				int ClientVersion_length=ClientVersion_array.length;
				for(int i=0,index=0;i<ClientVersion_array.length;i++){
					clientVersionMap.put(index++, Integer.parseInt(ClientVersion_array[i]));
				}
				if(ClientVersion_length < 10){
					while (clientVersionMap.size()<=10) {
						clientVersionMap.put(ClientVersion_length++, 0);
					}
				}
			}else{
				clientVersionMap.put(0, Integer.parseInt(TalsaRenActivity.gameIdSuffix));
				int i = 0;
				while (clientVersionMap.size()<=10) {
					clientVersionMap.put(++i, 0);
				}
			}
			Iterator<Entry<Integer, Integer>> it_latest_version = latestVersionMap.entrySet().iterator();
			while(it_latest_version.hasNext()){
				Entry<Integer, Integer> entry = it_latest_version.next();
				GameLog.log(logTag, "map_latest_version:"+ entry);
			}
			Iterator<Entry<Integer, Integer>> it_ClientVersion = clientVersionMap.entrySet().iterator();
			while(it_ClientVersion.hasNext()){
				Entry<Integer, Integer> entry = it_ClientVersion.next();
				GameLog.log(logTag, "map_ClientVersion:"+ entry);
			}
			// Walks the first ten parts left to right and the first unequal part decides: "1.2.10"
			// against "1.2.9" is equal at 0 and 1, then 10 > 9 at 2 shows the dialog; a client
			// part that is higher returns with no dialog, and ten equal parts end the loop with
			// nothing shown.
			for(int i = 0;i<10;i++){
				int latest_version_i = latestVersionMap.get(i);
				int ClientVersion_i = clientVersionMap.get(i);
				GameLog.logInt(logTag, latest_version_i);
				GameLog.logInt(logTag, ClientVersion_i);
				if(latest_version_i > ClientVersion_i){
					if (context != null) {
						final AlertDialog dialog = createUpdateDialog(context);
						if (dialog != null) {
							if(!((Activity)context).isFinishing()){
								dialog.show();
							}
						}
					}
					return;
				}else if(latest_version_i < ClientVersion_i){
					return;
				}
			}				
		}
	}

	/**
	 * Returns null when the context is an Activity that is finishing; any other context gets a
	 * built, unshown dialog.
	 */
	public static AlertDialog createUpdateDialog(Context context) {
		AlertDialog dialog = null;
		if(!(context instanceof Activity)||!((Activity)context).isFinishing()){
			// The theme is looked up by style name in the app's own package at run time.
			Context theme = new ContextThemeWrapper(context,
					context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
			AlertDialog.Builder alert = new AlertDialog.Builder(theme);

			alert.setTitle(LoginLabels.getVersionUpdateNotice(context));
			// The message is two localized texts joined by AdConfig2.updateSeparator.
			alert.setMessage(LoginLabels.getVersionUpdateText1(context)
					+ AdConfig2.updateSeparator
					+ LoginLabels.getVersionUpdateText2(context));
			// Back presses and outside taps do not close the dialog; only the positive button
			// does.
			alert.setCancelable(false);
			alert.setPositiveButton(LoginLabels.getVersionUpdateOkText(context),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							// With no updateUrl, or an updateType other than "1" or "0", the
							// button only dismisses the dialog; type "1" opens updateUrl with
							// unionId appended.
							if (AdConfig2.updateUrl != null) {
								if(AdConfig2.updateType.equals("1")){//更新路径为自定义地址
									Log.e("update", "Uri:" + AdConfig2.updateUrl+TalsaRenActivity.unionId);
									Intent urlIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(AdConfig2.updateUrl+TalsaRenActivity.unionId));
									context.startActivity(urlIntent);
								}else if(AdConfig2.updateType.equals("0")){//更新路径为检索google市场应用更新地址
									PackageManager pm = context.getPackageManager();
									Intent launchIntent = pm.getLaunchIntentForPackage("com.android.vending");
									// A launch intent for the store package means the store app is
									// installed, so the market URI is aimed at its activity;
									// otherwise the web store page opens in whatever handles
									// ACTION_VIEW.
									if(launchIntent != null){
										Intent GooglePlay = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
										GooglePlay.setClassName("com.android.vending","com.android.vending.AssetBrowserActivity");
										GooglePlay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(GooglePlay);
									}else{
										Intent GooglePlay = new Intent(Intent.ACTION_VIEW);
										GooglePlay.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
										context.startActivity(GooglePlay);
									}
								}
								}
						}
					});
			dialog = alert.create();
		}
		return dialog;
	}
}

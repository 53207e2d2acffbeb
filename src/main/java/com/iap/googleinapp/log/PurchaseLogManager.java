/*
 * Records one purchase in the per-day log under files/lemon_docs/pay_log and uploads the file it
 * wrote. writeLog lists the folder, deletes files whose date prefix is not today's, appends a line
 * from PurchaseLogFiles.buildLogEntry to today's file and reads it back for the log. It then
 * starts one thread per upload, so the blocking HTTP call stays off the caller's thread. File
 * names tie the steps together: the part before the first underscore is compared with
 * getTodayDate, and the full name with today's name.
 */
package com.iap.googleinapp.log;

import android.content.Context;

import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.util.ErrorLogger;
import com.talsaren.android.util.GameLog;

import java.io.File;

public class PurchaseLogManager {
	
	/**
	 * Set lazily by getInstance; it holds no state, since writeLog uses only its arguments and the
	 * folder.
	 */
	public static PurchaseLogManager instance;

	public PurchaseLogManager(Context context){
	}
	
	public static synchronized PurchaseLogManager getInstance(Context context) {
		if (instance == null) {
			instance = new PurchaseLogManager(context);
		}
		return instance;
	}
	
	public void writeLog(final Context context,final String payExt, final String payAmount, final String payCurrency,
						 final String serverId, final String item,String package_name,String orderId,String token){
		
		try {
		GameLog.log("TalsaRenPurchaseLogManager", "" + context.getFilesDir());
		
		// mkdirs also creates any missing parent folders. Its result is not checked, so a failure
		// only shows up later as a null listing.
		final File newDir = new File(context.getFilesDir() + "/lemon_docs/pay_log");
		if (!newDir.exists()) {
			newDir.mkdirs();
			GameLog.log("TalsaRenPurchaseLogManager",
					"1:" + newDir.getAbsolutePath());
		} else {
			GameLog.log("TalsaRenPurchaseLogManager",
					"2:" + newDir.getAbsolutePath());

		}

		final File docsFolder = new File(context.getFilesDir() + "/lemon_docs/pay_log");
		// listFiles returns null when the path is not a readable directory; .length then throws,
		// the final catch logs it, and nothing is written.
		File[] allFiles = docsFolder.listFiles();
		GameLog.log("TalsaRenPurchaseLogManager", "----------");
		// 1.判断文件夹是不是空的
		if (allFiles.length == 0) {
			GameLog.log("TalsaRenPurchaseLogManager", "all files is null");
			// When the folder is empty, the first append creates today's file.
			final File this_file = new File(context.getFilesDir() + "/lemon_docs/pay_log", PurchaseLogFiles.getLogFileName(context).toString());
			
			String appendText = PurchaseLogFiles.buildLogEntry(context, payExt, payAmount, payCurrency, serverId, item, package_name, orderId, token);
			boolean isSave = TalsaRenActivity.googlePayHelper.appendToFile(context, appendText, this_file);
			GameLog.log("TalsaRenPurchaseLogManager", "保存内容到文件：" + isSave);
			if (isSave) {
				GameLog.log("TalsaRenPurchaseLogManager", "读取："+ TalsaRenActivity.googlePayHelper.readFile(context, this_file));
			}
			
			// The thread captures this_file and context, which is why both are final.
			new Thread(){
				public void run() {
					TalsaRenActivity.googlePayHelper.uploadFile(context, this_file);
				};
			}.start();
			
		} else {
			if (allFiles.length > 0) {
				GameLog.log("TalsaRenPurchaseLogManager","all files is not null");
				GameLog.log("TalsaRenPurchaseLogManager", "all files length:" + allFiles.length);
				// 循环遍历文件
				for (int i = 0; i < allFiles.length; i++) {
					GameLog.log("TalsaRenPurchaseLogManager", "file begin list");
					final File file = allFiles[i];
					GameLog.log("TalsaRenPurchaseLogManager", file.getName());
					StringBuilder nameString = new StringBuilder(file.getName());
					// 文件名切分，用于以后判断是不是今天的，或者不是今天的要删除（每天就一个上传文件）
					String[] name = nameString.toString().split("_", 2);
					GameLog.log("TalsaRenPurchaseLogManager", name[0]);
					GameLog.log("TalsaRenPurchaseLogManager", name[1]);
					if (!name[0].equals(PurchaseLogFiles.getTodayDate())) {
						// 清除历史文件
						if (file.delete()) {
							GameLog.log("TalsaRenPurchaseLogManager","由于" + file + "是昨天的文件，删除成功");
							
							final File this_file = new File(context.getFilesDir() + "/lemon_docs/pay_log",	PurchaseLogFiles.getLogFileName(context).toString());
							
							String appendText = PurchaseLogFiles.buildLogEntry(context, payExt, payAmount, payCurrency, serverId, item, package_name, orderId, token);
							GameLog.log("TalsaRenPurchaseLogManager", "需要写入的信息：" + appendText);
							boolean isSave = TalsaRenActivity.googlePayHelper.appendToFile(context,appendText, this_file);
							GameLog.log("TalsaRenPurchaseLogManager", "保存内容到文件：" + isSave);
							if (isSave) {
								GameLog.log("TalsaRenPurchaseLogManager","读取："+ TalsaRenActivity.googlePayHelper.readFile(context, this_file));
							}
							
							new Thread(){
								public void run() {
									TalsaRenActivity.googlePayHelper.uploadFile(context, this_file);
								};
							}.start();
						}
					}
					
					GameLog.log("TalsaRenPurchaseLogManager", "今天的文件格式："  + TalsaRenActivity.googlePayHelper.getLogFileName(context).toString());
					GameLog.log("TalsaRenPurchaseLogManager", "文件夹中的文件格式：" + file.getName());
					// 如果今天的文件存在
					if (TalsaRenActivity.googlePayHelper.getLogFileName(context).toString().equals(file.getName())) {
						GameLog.log("TalsaRenPurchaseLogManager","文件夹中有今天的文件");

						String appendText = PurchaseLogFiles.buildLogEntry(context, payExt, payAmount, payCurrency, serverId, item, package_name, orderId, token);
						GameLog.log("TalsaRenPurchaseLogManager", "需要写入的信息："+ appendText);
						boolean isSave = TalsaRenActivity.googlePayHelper.appendToFile(context,appendText, file);
						GameLog.log("TalsaRenPurchaseLogManager", "保存内容到文件：" + isSave);
						if (isSave) {
							GameLog.log("TalsaRenPurchaseLogManager","读取："+ TalsaRenActivity.googlePayHelper.readFile(context, file));
						}
						
						new Thread(){
							public void run() {
								TalsaRenActivity.googlePayHelper.uploadFile(context, file);
							};
						}.start();
						
					}
				}

				// 对每个名称不等于今天文件名的文件，向今天的文件追加记录并上传
				for (int i = 0; i < allFiles.length; i++) {
					// allFiles is the listing taken before any deletion, so files deleted above
					// are still visited here. Each file whose name differs from today's triggers
					// another append and upload. For example, with one stale file the entry ends
					// up twice in today's file and two uploads start.
					GameLog.log("TalsaRenPurchaseLogManager", "file begin list");
					// 如果文件名称不等于当天的文件名称
					if (!TalsaRenActivity.googlePayHelper.getLogFileName(context).toString().equals(allFiles[i].getName())) {
						GameLog.log("TalsaRenPurchaseLogManager",	"文件夹中没有今天的文件");
						// 创建一个新文件

						final File this_file = new File(context.getFilesDir() + "/lemon_docs/pay_log",
								TalsaRenActivity.googlePayHelper.getLogFileName(context).toString());

						String appendText = PurchaseLogFiles.buildLogEntry(context, payExt, payAmount, payCurrency, serverId, item, package_name, orderId, token);
						
						boolean isSave = TalsaRenActivity.googlePayHelper.appendToFile(context,appendText, this_file);
						GameLog.log("TalsaRenPurchaseLogManager", "保存内容到文件：" + isSave);
						if (isSave) {
							GameLog.log("TalsaRenPurchaseLogManager","读取："+ TalsaRenActivity.googlePayHelper.readFile(context, this_file));
						}
						
						new Thread(){
							public void run() {
								TalsaRenActivity.googlePayHelper.uploadFile(context, this_file);
							};
						}.start();
						
					}

				}
			}
		}
		
		} catch (Exception e) {
		// Any failure above, including a null listing, is only logged; the caller gets no signal.
		ErrorLogger.logException(e);
		}
	}
}

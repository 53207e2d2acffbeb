/*
 * Keeps a per-day purchase log on disk and sends it to a server. The day's file name and each
 * entry's text come from the current date and static fields of TalsaRenActivity. appendToFile
 * writes an entry, readFile reads the whole file back, and uploadFile posts the file as multipart
 * form data to TalsaRenUrls.uploadUrl. Every working method is static, so the singleton holds no
 * state. PurchaseLogManager decides which file to write and when to upload it.
 */
package com.iap.googleinapp.log;

import android.content.Context;
import android.util.Log;

import com.talsaren.android.TalsaRenActivity;
import com.talsaren.android.util.ErrorLogger;
import com.talsaren.android.util.GameLog;
import com.talsaren.urlconfig.TalsaRenUrls;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

public class PurchaseLogFiles {

	/**
	 * Set lazily by getInstance; it is public, so other code can also assign it.
	 */
	public static PurchaseLogFiles instance;

	public PurchaseLogFiles(Context context){
		
	}
	
	/**
	 * Synchronized, so concurrent first calls still build a single instance; the context goes to a
	 * constructor that ignores it.
	 */
	public static synchronized PurchaseLogFiles getInstance(Context context) {
		if (instance == null) {
			instance = new PurchaseLogFiles(context);
		}
		return instance;
	}
	
	/**
	 * Joins year, month and day with no padding or separator, so month 3 and day 7 append as "37",
	 * not "0307". The result must equal the prefix that getLogFileName writes, because
	 * PurchaseLogManager compares the two to find stale files.
	 */
	public static String getTodayDate() {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);// 获取当前日期
		String nowDate = "" + calendar.get(Calendar.YEAR)
				+ (calendar.get(Calendar.MONTH) + 1)
				+ calendar.get(Calendar.DATE);
		return nowDate;
	}
	
	// 组合文件名称
	public static StringBuilder getLogFileName(Context context) {
		// The locale only picks the calendar system; the time zone is still the device default.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);// 获取当前日期
		int year =calendar.get(Calendar.YEAR);//获取年份
        int month =calendar.get(Calendar.MONTH)+1;//获取月份
        int day=calendar.get(Calendar.DATE);//获取日
        StringBuilder _year=new StringBuilder();
        _year.append(year).append(month).append(day);
       
        StringBuilder name=new StringBuilder();
        // The name is the unpadded date, an underscore, the product id, another underscore and
        // ".log". PurchaseLogManager splits at the first underscore to get the date back, so that
        // separator must stay first.
        name.append(_year.toString()).append("_").append(TalsaRenActivity.productId).append("_").append(".log");
        return name;

	}
	
    public static String buildLogEntry(Context context,final String payExt, final String payAmount, final String payCurrency, 
			final String serverId, final String item,String package_name,String orderId,String token){
    	// All time fields come from one Calendar snapshot, so they agree with each other; the hour
    	// is the 0–23 field.
    	Calendar calendar=Calendar.getInstance();  
        int year=calendar.get(Calendar.YEAR);//获取年份  
        int month=calendar.get(Calendar.MONTH)+1;//获取月份  
        int day=calendar.get(Calendar.DATE);//获取日  
        int hour=calendar.get(Calendar.HOUR_OF_DAY);//小时  
        int minute=calendar.get(Calendar.MINUTE);//分  
        int second=calendar.get(Calendar.SECOND);//秒         
          
        StringBuilder getTime = new StringBuilder();
        getTime.append(year).append("年").append(month).append("月").append(day).append("日").append(hour).append("时").append(minute).append("分").append(second).append("秒");
        GameLog.log("uploadFile", "存入文件时间："+getTime);
        
        StringBuilder appendTexts = new StringBuilder();
  		
  		// Builds one line per purchase: "key:value" pairs joined by " ; " and ended by a newline,
  		// so each append adds exactly one line. A null argument prints as "null". The cid and
  		// pay_ext keys use a full-width colon, which anything parsing these lines must allow for.
  		appendTexts.append("googleplayconsume:").append(getTime).append("  ")
  		.append("product_id:").append(TalsaRenActivity.productId).append(" ; ")
  		.append("union_id:").append(TalsaRenActivity.unionId).append(" ; ")
  		.append("child_union_id:").append(TalsaRenActivity.childUnionId).append(" ; ")
  		.append("game_code:").append(TalsaRenActivity.gameCode).append(" ; ")
  		.append("v:").append("Android1.1.4").append(" ; ")
  		.append("sign:").append(TalsaRenActivity.userSign).append(" ; ")
  		.append("cid：").append(13).append(" ; ")
  		.append("pay_ext：").append(payExt).append(" ; ")
  		.append("pay_amount:").append(payAmount).append(" ; ")
  		.append("pay_currency:").append(payCurrency).append(" ; ")
  		.append("server_id:").append(serverId).append(" ; ")
  		.append("item:").append(item).append(" ; ")
  		.append("package_name:").append(package_name).append(" ; ")
  		.append("orderId:").append(orderId).append(" ; ")
  		.append("token:").append(token).append(" ; ")
  		
  		.append("\n");
  		
  		return appendTexts.toString();
    }
		
    //向文件追加写入文本，如果没有文件，就新创建
  	public static boolean appendToFile(Context context,String envl_text,File toFile) {
  		FileOutputStream fos;
  		try {
  			// Append mode adds to the end of the file and creates it if it is missing; the text is
  			// encoded with the platform default charset.
  			fos = new FileOutputStream(toFile,true);
  			fos.write(envl_text.getBytes());
  			fos.close();
  		} catch (Exception e) {

  			ErrorLogger.logException(e);

  			// Any failure is logged and reported as false; callers use that result to skip the
  			// read-back.
  			return false;
  		}

  		return true;
  	}
  	
  	
  	//读取该文件全部数据
  	public static String readFile(Context context,File readFile) {
  		try {
  			FileInputStream fis = new FileInputStream(readFile);
  			ByteArrayOutputStream baos = new ByteArrayOutputStream();
  			byte[] buffer = new byte[1024];
  			int len = 0;
  			// Copies 1024-byte chunks until read returns -1, then decodes all the bytes at once. A
  			// multi-byte character split across two chunks therefore stays whole.
  			while ((len = fis.read(buffer)) != -1) {
  				baos.write(buffer, 0, len);
  			}
  			byte[] result = baos.toByteArray();
  			String tmp = new String(result);
  			return tmp;
  		} catch (Exception e) {

  			ErrorLogger.logException(e);

  			// Returns an empty string on any error, which looks the same as an empty file.
  			return "";
  		}
  	}
  	
    public static String uploadFile(final Context context,File uploadFile) {  
    	    
        GameLog.log("uploadFile", "sendFile begin");
        String urlServer = TalsaRenUrls.uploadUrl;  
        // Stays null unless the server answers 200, so null covers a null file, any other status
        // code and any exception.
        String result = null;  
        String BOUNDARY = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f"; //http request 边界   
        String MULTIPART_FORM_DATA = "multipart/form-data";  
          
        URL url;  
        try {  
            url = new URL(urlServer);  
            HttpURLConnection urlConnection = (HttpURLConnection) url  
                    .openConnection();  
  
            // 100*1000 ms gives 100-second read and connect timeouts, and the call blocks that
            // long. PurchaseLogManager therefore runs it on a new thread.
            urlConnection.setReadTimeout(100*1000);   //设置访问超时时间 
            urlConnection.setConnectTimeout(100*1000);// 设置超时时间   
            urlConnection.setDoInput(true); //允许输入流  
            urlConnection.setDoOutput(true); //允许输出流  
            urlConnection.setUseCaches(false); //不允许使用缓存  
            urlConnection.setRequestMethod("POST"); //请求方式  
            urlConnection.setRequestProperty("Charset", "utf-8"); //设置编码  
            urlConnection .setRequestProperty("connection", "keep-alive"); //维持长连接  
            // The boundary in this header must match the delimiter lines written into the body, or
            // the server cannot split the parts.
            urlConnection  
                    .setRequestProperty("Content-Type", MULTIPART_FORM_DATA  
                            + ";" + "boundary=" + BOUNDARY);  
             
            if(uploadFile!=null){ 
                DataOutputStream dos = new DataOutputStream(  
                        urlConnection.getOutputStream());  
                // The body is a single part: the delimiter, a header naming form field
                // purchase_log_file and the file's name, a content type, a blank line made by the
                // two CRLFs, the raw file bytes, a CRLF, then the closing delimiter with trailing
                // dashes.
                dos.write(("--" + BOUNDARY + "\r\n").getBytes());  
                dos.write(("Content-Disposition: form-data; name=\"purchase_log_file\"; filename="+ "\"" + uploadFile.getName() + "\""+"\r\n").getBytes());  
                dos.write("Content-Type: application/octet-stream; charset=utf-8".getBytes());  
                dos.write(("\r\n").getBytes());  
                dos.write(("\r\n").getBytes());  
                FileInputStream fileInputStream = new FileInputStream(uploadFile);  
  
                byte[] buffer = new byte[1024];
                int count = 0;  
                // 读取文件  
                while ((count = fileInputStream.read(buffer)) != -1) {  
                    dos.write(buffer, 0, count);  
                }  
                fileInputStream.close();  
                dos.write(("\r\n").getBytes());  
                String endline = "--"+BOUNDARY+"--"  
                        + "\r\n";//数据结束标志  
  
                dos.write(endline.getBytes());  
                dos.flush();  
  
                // getResponseCode sends the buffered body and waits for the reply.
                int res = urlConnection.getResponseCode();  
                Log.e("uploadFile", "response code:" + res);  
  
                if (res == 200) {  
                Log.e("uploadFile", "request success");  
                InputStream input = urlConnection.getInputStream();  
                StringBuffer sb1 = new StringBuffer();  
                int ss;  
                // Reads the reply one byte at a time and widens each byte to a char, with no
                // charset decoding.
                while ((ss = input.read()) != -1) {  
                    sb1.append((char) ss);  
                }  
                    result = sb1.toString();  
                Log.e("uploadFile", "result : " + result);  
                } else {  
                Log.e("uploadFile", "request error");  
                }  
                  
            }else{
            	GameLog.log("uploadFile", "file is NULL");
            }
        } catch (Exception e) {  
            ErrorLogger.logException(e);
        }  
            return result;  
    }  
	
	
}

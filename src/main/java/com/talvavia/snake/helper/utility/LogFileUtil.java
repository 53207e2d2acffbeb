/*
 * Reads and writes text files under a user0 directory inside the app's private files directory. It
 * also exposes two paths in the public Downloads folder. Reading returns the whole file as one
 * string, or null; writing replaces the file's contents.
 */
package com.talvavia.snake.helper.utility;

import android.os.Environment;

import com.talvavia.snake.base.SkApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;

public class LogFileUtil {

    public static String LOG_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/snake/log.txt";
    public static String LOG1_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/snake/log1.txt";

    /**
     * Lines are joined with no separator, since readLine strips line terminators; a missing file
     * or a read error returns null.
     */
    public static String readUserFile(String path){
        String result = null;
        String filePath = SkApplication.getInstance().getFilesDir() + "/user0/" + path;
        try{
            File file = new File(filePath);
            if(file.exists()){
                try (BufferedReader br = new BufferedReader(new FileReader(file))) {//构造一个BufferedReader类来读取文件
                    String s = null;
                    StringBuffer sb = new StringBuffer();
                    while((s = br.readLine())!=null){//使用readLine方法，一次读一行
                        sb.append(s);
                    }
                    result = sb.toString();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static void writeUserFile(String path, String data){
        BufferedWriter output = null;
        String filePath = SkApplication.getInstance().getFilesDir() + "/user0/" + path;
        try {
            File file = new File(filePath);
            file.getParentFile().mkdirs();
            // append is false, so each call truncates the file and replaces what was there; the
            // writer uses the platform default charset.
            output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false)));
            output.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                output.flush();
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Stores BI records in app-private files and sends a whole file to the BI server in one POST.
 * writeFile appends one line per record. uploadFile gets the text through readFile and signs the
 * request URL from game id, upload type, server timestamp, key and secret. It then posts the text
 * and deletes the file only when the JSON reply has errcode "0". Writes, reads and the network
 * send each hold the write lock of one shared read-write lock. The enabled flag switches off
 * writing and, through readFile, uploading.
 */
package app.landevex;

import android.app.Activity;
import android.content.Context;

import app.landevex.net.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 日志类
 */
public class LogFileUploader {
    private Activity activity;
    private static LogFileUploader instance;

    /**
     * Checked before each read or write. While it is false, writeFile drops records and readFile
     * returns "", which makes uploadFile return without a request.
     */
    volatile boolean enabled = true;

    /**
     * Appends, reads and the whole POST each run under its write lock, so no record is appended
     * while a file is being read or sent.
     */
    final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private LogFileUploader(Activity act) {
        activity = act;

    }

    /**
     * Keeps one instance but swaps in the latest activity, so file paths and DeviceInfo lookups
     * use whichever activity called last.
     */
    public static LogFileUploader getInstance(Activity context) {
        if (instance == null) {
            instance = new LogFileUploader(context);
        }
        instance.activity = context;
        return instance;
    }

    /**
     * 写文件的方法
     *
     * @param filename
     * @param content
     */
    public void writeFile(String filename, String content) {
        lock.readLock().lock();
        if (!enabled) {
            return;
        }
        lock.readLock().unlock();
        lock.writeLock().lock();
        try {
            // MODE_APPEND creates the file on the first write and appends after that. The \r\n
            // written next keeps one record per line. Any exception while opening or writing ends
            // the method without logging, and that record is not stored.
            FileOutputStream fos = activity.openFileOutput(filename,
                    Context.MODE_APPEND);
            fos.write(content.getBytes());
            fos.write("\r\n".getBytes());
            fos.close();
            DeviceInfo.logInfo("----write: " + content + "to file:" + filename
                    + " ----success");
        } catch (Exception e) {

        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 读取文件内信息的方法
     *
     * @param filename
     * @return 读出的字符串
     */

    public String readFile(String filename) {
        String content = "";
        lock.readLock().lock();
        if (!enabled) {
            return content;
        }
        lock.readLock().unlock();
        // The read happens under the write lock, not the read lock, so no append can land midway
        // through it.
        lock.writeLock().lock();
        try {
            FileInputStream fis = activity.openFileInput(filename);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(fis));
            String line = reader.readLine();
            // Lines are joined again with \r\n, so the result matches what writeFile wrote. A
            // missing file gives "" and only a log line.
            while (line != null) {
                content += line + "\r\n";
                line = reader.readLine();
            }
        } catch (FileNotFoundException e) {
            DeviceInfo.logInfo("----" + filename + " file not exist,upload cancel!");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        } finally {
            lock.writeLock().unlock();

        }
        return content;

    }

    /**
     * 上传文件内容的方法
     *
     * @param timestamp 服务器时间戳
     * @param type 上传类型
     * @param filename 需要上传的文件名
     */

    public void uploadFile(String timestamp, String type, String filename) {
        DeviceInfo.logInfo("----send info from" + filename + "start");
        String data = readFile(filename);
        // An empty or missing file ends the upload before any network work.
        if (data == null || data.equals("")) {
            return;
        }
        lock.readLock().lock();
        lock.readLock().unlock();
        lock.writeLock().lock();
        try {
            // 构造Post 请求的数据
            byte[] sendData = data.getBytes();
            int leng = sendData.length;

            // Logs the body size in bytes, KB and MB using integer division; for example, 5000
            // bytes logs 5000, 4 and 0.
            DeviceInfo.logInfo("----data size:" + leng + "" + leng / 1024
                    + "" + leng / 1024 / 1024 + "");

            DeviceInfo.logInfo(new String(sendData));

            // 构造URL
            String url = buildUploadUrl(DeviceInfo.getGameId(activity),
                    type, timestamp, DeviceInfo.getBiKey(activity), DeviceInfo.getBiSecret(activity));

            // 新建一个URL对象
            URL postUrl = new URL(url);
            // 打开一个HttpURLConnection连接
            HttpURLConnection urlConn = (HttpURLConnection) postUrl
                    .openConnection();
            // 设置是否从httpUrlConnection读入，默认情况下是true;
            urlConn.setDoInput(true);
            // 设置是否向httpUrlConnection输出
            urlConn.setDoOutput(true);
            // Post请求不能使用缓存
            urlConn.setUseCaches(false);
            // 设定请求的方法为"POST"，默认是GET
            urlConn.setRequestMethod("POST");

            // 设置请求的头
            urlConn.setRequestProperty("Content-length",
                    String.valueOf(sendData.length));
            // The body is the raw log text, encoded with the platform default charset, and
            // Content-length is its byte count.
            urlConn.setRequestProperty("Content-Type", "text/xml");
            urlConn.setRequestProperty("Charset", "UTF-8");
            // 发送请求参数
            urlConn.getOutputStream().write(sendData);

            // 判断请求是否成功
            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // Only a 200 reply is read; any other status leaves the file in place for the next
                // upload.
                String resStr = readStream(urlConn.getInputStream());

                JsonParser parser = new JsonParser(resStr);

                // The file is deleted only when errcode is exactly "0"; any other value keeps it,
                // so the same records are sent again next time.
                String value = parser.getString("errcode");
                if (value.equals("0")) {
                    DeviceInfo.logInfo("----upload data success,callbackResult:"
                            + resStr);
                    // 上传成功后删除缓存文件
                    deleteFile(filename);
                }

            }

        } catch (MalformedURLException e) {
            // URL and network failures are printed, the lock is released in finally, and the file
            // stays for a later attempt.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();

        }

    }

    /**
     * 删除保存本地文件的方法
     *
     * @param fileName
     */

    private void deleteFile(String fileName) {

        // 开启本地文件
        File file = new File(activity.getFilesDir(), fileName);
        // Resolves the file under getFilesDir, the same directory that openFileOutput writes to.
        if (file.exists()) {
            file.delete();
            DeviceInfo.logInfo("----file " + fileName + " delect success");
        }
    }

    /**
     * 读取InputStream的函数
     *
     * @param inputStream
     * @return
     */

    private String readStream(InputStream inputStream) {
        String resultStr = "";
        byte[] data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        try {
            // Reads in 1024-byte chunks until end of stream. On an IOException, the bytes read so
            // far are still returned.
            while ((len = inputStream.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        data = baos.toByteArray();
        // Decoded with the platform default charset, matching how the request body was encoded.
        resultStr = new String(data);
        return resultStr;
    }


    /**
     * 上传Log日志的url构造方法
     */

    private String buildUploadUrl(String keyhost, String date, String nonce, String gameid, String secret) {
        // The signed string joins the first, third, second and fifth arguments. With the
        // uploadFile call (gameId, type, timestamp, biKey, biSecret) that is gameId + timestamp +
        // type + biSecret. The secret appears only inside the digest, while the fourth argument
        // goes into the URL as key.
        String str = keyhost + nonce + date + secret;
        byte[] a = null;
        try {
            MessageDigest md = MessageDigest.getInstance("");
            a = md.digest(str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String temp = toHex(a);
        // Query parameters: gameid is the first argument, type the second, timestamp the third,
        // key the fourth, and sign the hex of the digest.
        String url = "http://bi.gamelog.example/v1/pub?gameid=" + keyhost + "&type=" + date
                + "&timestamp=" + nonce + "&key=" + gameid + "&sign=" + temp;
        DeviceInfo.logInfo("----url=" + url);
        return url;
    }

    /**
     * 解析Hex的方法
     *
     * @param mByte
     * @return
     */

    private String toHex(byte[] mByte) {
        char HEX_DIGITS[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
                'd', 'e', 'f'};
        // Two hex characters per byte, so an n-byte digest gives a 2n-character string.
        char str[] = new char[mByte.length * 2];
        int k = 0;

        for (byte b : mByte) {
            // Worked example: byte 0xA3 is -93 in Java and widens to 0xFFFFFFA3. Then >>> 4 gives
            // 0x0FFFFFFA, and & 0xf leaves 0xA, which is 'a'. The low nibble gives '3', so the
            // output is "a3". The mask is what removes the sign-extended bits.
            str[k++] = HEX_DIGITS[b >>> 4 & 0xf]; // 取字节中高4 位的数字转换, >>>
            // 为逻辑右移，将符号位一起右移
            str[k++] = HEX_DIGITS[b & 0xf]; // 取字节中低4 位的数字转换
        }
        String s = new String(str);
        return s;

    }
}

/*
 * Hashing and signing helpers. They return MD5 of bytes or UTF-8 strings as lowercase hex, and an
 * MD5 hex fingerprint of the app's first signing certificate. They also return an HMAC-SHA1 of
 * text keyed with ApiClient.signSecret, encoded as Base64. md5String chains md5Bytes and
 * toHexString, while getSignatureHash uses the separate conversion in md5Hex. Failures come back
 * as null or an empty string rather than an exception.
 */
package com.talvavia.snake.helper.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import com.talvavia.snake.module.api.ApiClient;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {
    private static String TAG = "SecurityUtil";

    /**
     * Delegates to HexUtil.encodeHex with its flag set to true; null or empty input gives an empty
     * string.
     */
    public static String toHexString(byte[] data)
    {
        if (data == null || data.length == 0)
            return "";

        return HexUtil.encodeHex(data, true);
    }


    /**
     * Returns the 16-byte MD5 digest, or null for null or empty input or when MD5 is unavailable.
     */
    public static byte[] md5Bytes(byte[] bytes)
    {
        if (bytes == null || bytes.length == 0)
            return null;

        try {
            MessageDigest messagedigest;
            messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.reset();
            messagedigest.update(bytes);
            return messagedigest.digest();
        }
        catch (NoSuchAlgorithmException e) {
        }

        return null;
    }


    public static String md5String(String str)
    {
        if (TextUtils.isEmpty(str))
            return "";

        String md5Result = null;
        try {
            byte[] utfBytes = str.getBytes("UTF-8");
            // toLowerCase with Locale.US forces lowercase hex whatever casing encodeHex produced,
            // without locale-specific case rules.
            md5Result = toHexString(md5Bytes(utfBytes)).toLowerCase(Locale.US);
        }
        catch (UnsupportedEncodingException e) {
        }

        return md5Result;
    }



    /**
     * 获取App签名信息MD5散列值
     */
    public static String getSignatureHash(Context context) {
        String md5Hex = "";
        try {
            // GET_SIGNATURES makes the signatures array filled in; only the first certificate is
            // hashed, and any failure leaves the empty string.
            PackageInfo pis = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature mSignatures = pis.signatures[0];
            byte[] bytes = mSignatures.toByteArray();
            md5Hex = md5Hex(bytes);
        }
        catch (Exception e) { }

        return md5Hex;
    }



    public static final String md5Hex(byte[] bs) {
        char hexChars[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };// 用来将字节转换成 16 进制表示的字符
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bs);
            byte tmp[] = md.digest();// MD5 的计算结果是一个 128 位的长整数,用字节表示就是 16 个字节
            char str[] = new char[16 * 2];// 表示转换结果中对应的字符个数，每个字节用 16 进制表示的话，使用两个字符，
            int k = 0;// 表示转换结果的下标
            for (int i = 0; i < 16; i++) {// 从第一个字节开始，对 MD5 的每一个字节转换成 16
                byte byte0 = tmp[i];// 取第 i 个字节
                // Example: byte 0xA7 is -89 and widens to 0xFFFFFFA7. Shifting right by 4 and
                // masking with 0xf gives 0xa, and 0xA7 & 0xf gives 7, so the pair is "a7". The
                // mask removes the high bits left by widening.
                str[k++] = hexChars[byte0 >>> 4 & 0xf];// 取字节中高 4 位的数字转换,>>>
                // 为逻辑右移，将符号位一起右移
                str[k++] = hexChars[byte0 & 0xf];// 取字节中低 4 位的数字转换
            }

            return new String(str);
        } catch (Exception e) {
        }
        return null;
    }


    public static String hmacSha1Base64(String text) {
        String secret = ApiClient.signSecret;
        byte[] key = secret.getBytes();
        SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");
        Mac mac = null;
        try {
            mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(text.getBytes());
            // Key and text are encoded with the platform default charset; NO_WRAP keeps the Base64
            // output on one line with no trailing newline.
            return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return "";
    }
}

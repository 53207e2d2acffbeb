package com.ticket;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 密码加密: in ticket mode the password travels RSA-encrypted (PKCS#1 v1.5) with the SDK
 * server's public key, Base64-encoded.
 * <p>
 * The key is the server's and is not in this project: it arrives with the SDK configuration
 * (AdConfig2.init, field "rsa_public_key", Base64 of the X.509 key). Without it no password is
 * sent.
 * </p>
 */
public class PasswordCipher {

	/** Base64 of the server's X.509 RSA public key, from the SDK configuration */
	public static String publicKey = null;

	/**
	 * @param password 明文密码
	 * @return Base64 of the RSA-encrypted password
	 * @throws IOException when there is no server key or it cannot be used
	 */
	public static String encrypt(String password) throws IOException {
		if (TextUtils.isEmpty(publicKey)) {
			throw new IOException("no server public key for the password");
		}
		try {
			byte[] der = Base64.decode(publicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] sealed = cipher.doFinal(password.getBytes("UTF-8"));
			return Base64.encodeToString(sealed, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IOException("password encryption failed: " + e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			throw new IOException("bad server public key", e);
		}
	}
}

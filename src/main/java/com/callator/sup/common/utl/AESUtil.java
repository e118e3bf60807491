package com.callator.sup.common.utl;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the passwords that the backend stores AES-encrypted (the gateway password of the
 * third-party accounts).
 * <p>
 * Scheme (the backend encrypts the same way): AES-128/CBC/PKCS5Padding with the 16 ASCII bytes of
 * {@link #KEY} as key. The value is Base64 (standard alphabet) of the 16-byte IV followed by the
 * cipher text; the plain text is UTF-8.
 */
public class AESUtil {
	private static final String KEY = "hong.aes.key.001";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String decrypt(String value) throws Exception {
		byte[] data = Base64.decode(value, Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF8), "AES"),
				new IvParameterSpec(Arrays.copyOfRange(data, 0, 16)));
		return new String(cipher.doFinal(data, 16, data.length - 16), UTF8);
	}
}

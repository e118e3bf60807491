package cc.talletro.ihome.wan.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding with an 8-character key; cipher text as one line of Base64. Every line on
 * the wire is getKey() + Encode(json), so the key is exactly 8 characters.
 */
public class DesUtil {

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
	private String key;

	/**
	 * The first 8 characters of the given key, padded with '0' when shorter.
	 */
	public void setKey(String key) {
		StringBuilder sb = new StringBuilder(key == null ? "" : key);
		while (sb.length() < 8) {
			sb.append('0');
		}
		this.key = sb.substring(0, 8);
	}

	public String getKey() {
		return key;
	}

	public String Encode(String str) {
		try {
			Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
			return Base64.encodeToString(cipher.doFinal(str.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String Decode(String str) throws GeneralSecurityException {
		Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
		return new String(cipher.doFinal(Base64.decode(str, Base64.NO_WRAP)), StandardCharsets.UTF_8);
	}

	private Cipher getCipher(int mode) throws GeneralSecurityException {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, factory.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		return cipher;
	}
}

/*
 * Pins MD5.getMd5 to lowercase hex digests. It also checks that AESUtil.decrypt reads the layout
 * built here: Base64 without line wraps over a 16-byte IV followed by AES/CBC/PKCS5 cipher text.
 */
package com.callator.sup.common.utl;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	@Test
	public void md5IsLowercaseHexOfUtf8() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMd5(""));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMd5("123456"));
	}

	/**
	 * Encrypts as the backend does (AES/CBC/PKCS5, Base64 of IV + cipher text) and decrypts.
	 */
	@Test
	public void decryptReadsWhatTheBackendScheme() throws Exception {
		byte[] iv = "0123456789abcdef".getBytes(UTF8);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("hong.aes.key.001".getBytes(UTF8), "AES"), new IvParameterSpec(iv));
		byte[] ct = c.doFinal("网关 pass-123".getBytes(UTF8));
		// The IV comes first and the cipher text follows, so decrypt must split off the leading 16
		// bytes as the IV.
		byte[] all = new byte[16 + ct.length];
		System.arraycopy(iv, 0, all, 0, 16);
		System.arraycopy(ct, 0, all, 16, ct.length);
		assertEquals("网关 pass-123", AESUtil.decrypt(Base64.encodeToString(all, Base64.NO_WRAP)));

		// Flipping one bit of the last cipher-text byte scrambles the final decrypted block.
		// decrypt is expected to throw here rather than return text.
		all[all.length - 1] ^= 1;
		try {
			AESUtil.decrypt(Base64.encodeToString(all, Base64.NO_WRAP));
			fail("a damaged value must not decrypt");
		} catch (Exception expected) {
		}
	}
}

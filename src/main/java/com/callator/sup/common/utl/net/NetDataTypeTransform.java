package com.callator.sup.common.utl.net;

import com.callator.sup.common.utl.LogManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * Conversions between bytes, hex text and URL text.
 */
public class NetDataTypeTransform {

	/**
	 * Hex text, two lowercase digits a byte, no separator: {0x7e, 0x01} gives "7e01".
	 */
	public static String BytesToIntString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/**
	 * The bytes of hex text, digits in either case: "ffEE11" gives {0xff, 0xee, 0x11}.
	 */
	public static byte[] intStringToByte(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * s URL-encoded as UTF-8, for a query value.
	 */
	public static String String2Utf8(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogManager.printStackTrace(e);
			return s;
		}
	}

	public static String ByteArraytoString(byte[] bytes) {
		return new String(bytes, Charset.forName("UTF-8"));
	}
}

package com.zenlavex.lib.wiwo.util;

/**
 * 字节与字符串转换。多字节数值按高位在前读取；越界时只处理数组内的部分，不抛异常
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 从start开始取len个字节转为字符串(ASCII)
	 */
	public static String bytesToString(byte[] b, int len, int start) {
		if (b == null || start < 0 || start >= b.length || len <= 0) {
			return "";
		}
		int end = Math.min(b.length, start + len);
		StringBuilder sb = new StringBuilder();
		for (int i = start; i < end; i++) {
			sb.append((char) (b[i] & 0xff));
		}
		return sb.toString();
	}

	/**
	 * 从start开始取len个字节转为小写十六进制字符串，例如12个字节得到24个字符
	 */
	public static String bytesToHexString(byte[] b, int start, int len) {
		if (b == null || start < 0 || len <= 0) {
			return "";
		}
		int end = Math.min(b.length, start + len);
		StringBuilder sb = new StringBuilder();
		for (int i = start; i < end; i++) {
			String hex = Integer.toHexString(b[i] & 0xff);
			if (hex.length() < 2) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/** 2字节长度 */
	public static int byte2Int(byte[] b, int off) {
		return (int) toNumber(b, off, 2);
	}

	/** 4字节sessionId */
	public static int bytes2Int2(byte[] b, int off) {
		return (int) toNumber(b, off, 4);
	}

	/** 4字节无符号时间 */
	public static long bytes2Long(byte[] b, int off) {
		return toNumber(b, off, 4);
	}

	private static long toNumber(byte[] b, int off, int n) {
		long v = 0;
		for (int i = 0; i < n; i++) {
			int idx = off + i;
			v = (v << 8) | ((b != null && idx >= 0 && idx < b.length) ? (b[idx] & 0xff) : 0);
		}
		return v;
	}

	public static String bytes2HexString(byte[] b) {
		return b == null ? "null" : bytesToHexString(b, 0, b.length);
	}

	/**
	 * 十六进制字符串转为n个字节，不足补0，null或"null"得到n个0
	 */
	public static byte[] hexStringToBytes(String hex, int n) {
		byte[] out = new byte[n];
		if (hex == null || "null".equals(hex)) {
			return out;
		}
		hex = hex.trim();
		for (int i = 0; i < n && i * 2 + 2 <= hex.length(); i++) {
			try {
				out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			} catch (NumberFormatException e) {
				break;
			}
		}
		return out;
	}

	/**
	 * 把v的低n个字节按高位在前写入dst[off..off+n)
	 */
	public static void longTobyte(byte[] dst, long v, int n, int off) {
		for (int i = 0; i < n; i++) {
			dst[off + i] = (byte) ((v >> (8 * (n - 1 - i))) & 0xff);
		}
	}

	public static int binaryToDecimal(String binary) {
		return Integer.parseInt(binary, 2);
	}

	/** 8位二进制字符串 */
	public static String byte2BinaryString(byte b) {
		String s = Integer.toBinaryString(b & 0xff);
		while (s.length() < 8) {
			s = "0" + s;
		}
		return s;
	}
}

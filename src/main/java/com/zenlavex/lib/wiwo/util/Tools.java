package com.zenlavex.lib.wiwo.util;

import com.zenlavex.lib.wiwo.bo.Timing;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class Tools {

	/**
	 * int转为n个字节，低位在前
	 */
	public static byte[] itoReverseb(int v, int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = (byte) ((v >> (8 * i)) & 0xff);
		}
		return b;
	}

	/**
	 * 字符串转为n个字节(UTF-8)，不足补空格，超出截断
	 */
	public static byte[] StringToBytes(String s, int n) throws UnsupportedEncodingException {
		byte[] b = new byte[n];
		java.util.Arrays.fill(b, (byte) 0x20);
		if (s != null) {
			byte[] src = s.getBytes("UTF-8");
			System.arraycopy(src, 0, b, 0, Math.min(n, src.length));
		}
		return b;
	}

	/**
	 * 所有定时中未使用的最小序号(从1开始)
	 */
	public static int getAvailableIndex(List<Timing> timings) {
		int index = 1;
		boolean used = true;
		while (used) {
			used = false;
			if (timings != null) {
				for (Timing t : timings) {
					if (t.getTimingNo() == index) {
						used = true;
						index++;
						break;
					}
				}
			}
		}
		return index;
	}
}

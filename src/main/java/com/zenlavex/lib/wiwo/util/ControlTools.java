package com.zenlavex.lib.wiwo.util;

import android.content.Context;

import com.zenlavex.lib.wiwo.data.WiwoGlobal;

public class ControlTools {

	/**
	 * 用当前sessionId替换发包中的sessionId(第18-21字节)
	 */
	public static byte[] updateSessionId(Context context, byte[] out) {
		if (out == null || out.length < 22) {
			return out;
		}
		StringUtil.longTobyte(out, WiwoGlobal.getSessionId(context), 4, 18);
		return out;
	}
}

/*
 * Static builders for complete device packets. Most take BaseReq.getHead and append a payload into
 * a buffer sized to the total length that the head also records. The qa and qg builders instead
 * write a short header by hand with a one-byte length.
 */
package com.zenlavex.lib.wiwo.core;

import com.zenlavex.lib.wiwo.constant.Cmd;
import com.zenlavex.lib.wiwo.util.StringUtil;
import com.zenlavex.lib.wiwo.util.Tools;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 生成发给设备的完整命令包
 */
public class CmdManage {

	/** 设置设备时间 */
	public static final String TS = "ts";

	/** 查询所有设备：hd + 长度6 + qa */
	public static byte[] getQaCmd() {
		return new byte[] { 'h', 'd', 0, 6, 'q', 'a' };
	}

	/** 查询某一设备：hd + 长度18 + qg + uid */
	public static byte[] getQgCmd(String uid) {
		byte[] out = new byte[18];
		out[0] = 'h';
		out[1] = 'd';
		// Byte 2 stays zero, so the length 18 sits entirely in byte 3.
		out[3] = 18;
		out[4] = 'q';
		out[5] = 'g';
		System.arraycopy(StringUtil.hexStringToBytes(uid, 12), 0, out, 6, 12);
		return out;
	}

	/** 心跳：只有包头 */
	public static byte[] getHeartBeetCmd(String uid, int sessionId) {
		return BaseReq.getHead(Cmd.HB, uid, sessionId, 22);
	}

	/**
	 * 读表：包头 + 表号(2) + 表版本(4) + 包号(1，0表示全部) + 保留(1)
	 */
	public static byte[] getReadTableCmd(String uid, int sessionId, int tableNo, int tableVersion, int packetNo, int reserved) {
		// The 22-byte head plus 2 + 4 + 1 + 1 payload bytes gives 30; a packetNo of 0 is how
		// ReadTableManage asks for a whole table again.
		ByteBuffer buf = ByteBuffer.allocate(30);
		buf.put(BaseReq.getHead(Cmd.RT, uid, sessionId, 30));
		buf.put(Tools.itoReverseb(tableNo, 2));
		buf.put(Tools.itoReverseb(tableVersion, 4));
		// The byte cast keeps only the low 8 bits; for example, 257 is sent as 1.
		buf.put((byte) packetNo);
		buf.put((byte) reserved);
		return buf.array();
	}

	/**
	 * 修改远程密码：包头 + 旧密码(12) + 新密码(12)
	 */
	public static byte[] getModifyRemotePasswordCmd(String uid, String oldPassword, String newPassword, int sessionId) {
		ByteBuffer buf = ByteBuffer.allocate(46);
		buf.put(BaseReq.getHead(Cmd.MP, uid, sessionId, 46));
		// If the encoding is unsupported, the exception is only printed and the remaining password
		// bytes stay zero from allocate.
		try {
			buf.put(Tools.StringToBytes(oldPassword, 12));
			buf.put(Tools.StringToBytes(newPassword, 12));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return buf.array();
	}

	/**
	 * 登录：包头 + 本地密码(12，搜索时得到的十六进制)
	 */
	public static byte[] getClCmd(String uid, int sessionId, String localPassword) {
		// 22 + 12 = 34; the stored local password is converted from its hex text into 12 bytes.
		ByteBuffer buf = ByteBuffer.allocate(34);
		buf.put(BaseReq.getHead(Cmd.CL, uid, sessionId, 34));
		buf.put(StringUtil.hexStringToBytes(localPassword, 12));
		return buf.array();
	}

	/**
	 * 开关控制：包头 + 开关(1，DeviceAction)
	 */
	public static byte[] getControlCmd(String uid, int sessionId, int onOff) {
		ByteBuffer buf = ByteBuffer.allocate(23);
		buf.put(BaseReq.getHead(Cmd.CS, uid, sessionId, 23));
		buf.put((byte) onOff);
		return buf.array();
	}

	/**
	 * 设置设备时间：包头 + 1900年起的秒数(4)
	 */
	public static byte[] getTimeSyncCmd(String uid, int sessionId, long time) {
		// Copies the head into a 26-byte array and writes time into the last 4 bytes, starting at
		// offset 22.
		byte[] out = new byte[26];
		System.arraycopy(BaseReq.getHead(TS, uid, sessionId, 26), 0, out, 0, 22);
		StringUtil.longTobyte(out, time, 4, 22);
		return out;
	}
}

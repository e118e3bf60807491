/*
 * Builds the fixed 22-byte request header. Callers that append a payload must set len to the whole
 * packet length before getReq, since the default covers the header only.
 */
package com.zenlavex.lib.wiwo.core;

import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.util.StringUtil;

import java.io.Serializable;

/**
 * 请求包头：hd(2) + 总长度(2) + 命令(2) + uid(12) + sessionId(4)，共22字节
 */
public class BaseReq implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final int DEFAULT_LEN = 22;

	private int len = DEFAULT_LEN;
	private String cmd;
	private String uid;

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getDefaultLen() {
		return DEFAULT_LEN;
	}

	/**
	 * 22字节包头，长度为整包长度
	 */
	public byte[] getReq() {
		// Takes the session id straight from WiwoGlobal.sessionId, unlike the CmdManage builders,
		// which pass it in.
		return getHead(cmd, uid, WiwoGlobal.sessionId, len);
	}

	static byte[] getHead(String cmd, String uid, int sessionId, int len) {
		byte[] head = new byte[DEFAULT_LEN];
		head[0] = 'h';
		head[1] = 'd';
		StringUtil.longTobyte(head, len, 2, 2);
		// cmd needs at least two characters, and each char keeps only its low 8 bits.
		head[4] = (byte) cmd.charAt(0);
		head[5] = (byte) cmd.charAt(1);
		System.arraycopy(StringUtil.hexStringToBytes(uid, 12), 0, head, 6, 12);
		StringUtil.longTobyte(head, sessionId, 4, 18);
		return head;
	}
}

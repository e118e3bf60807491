/*
 * Builds the byte packets of the "tm" command that add, modify or delete rows in a gateway's
 * timing table (number 3) or gateway table (number 4). getModifyTableCmd picks a builder from the
 * operation type and table name, and returns null for a name or type it does not accept. Each
 * builder first sets length, command and uid on the inherited BaseReq state, then asks
 * super.getReq() for the header. That order matters, because getLen() also sizes the ByteBuffer.
 * After the header it appends a 2-byte table number, a 1-byte operation and the row fields,
 * filling exactly getLen() bytes.
 */
package com.zenlavex.lib.wiwo.core;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.bo.Timing;
import com.zenlavex.lib.wiwo.util.AppTool;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;
import com.zenlavex.lib.wiwo.util.TableUtil;
import com.zenlavex.lib.wiwo.util.Tools;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 表管理
 */
public class TableManager extends BaseReq {

	private static final long serialVersionUID = 435154952716775872L;
	private String TAG = "TableManagementReq";

	/**
	 *@param type 0:添加,1:修改,2:删除
	 *@param tb 要操作的数据，定时表为Timing，网关表为Gateway
	 *@param tableName 表名字 定时表:timing, 网关表:gateway;
	 *删除只支持定时表
	 */
	public byte[] getModifyTableCmd(int type, Object tb, String tableName) throws UnsupportedEncodingException {
		byte[] data = null;
		if (type == 2) {
			if (tableName.equals("timing")) {//删除定时
				data = getDeleteTableReq(type, tb, tableName);
			} else {
				LibLog.e(TAG, "错误的表名字tableName[" + tableName + "]");
			}
		} else {
			if (tableName.equals("timing")) {
				data = getTimingTableReq(type, tb);
			} else if (tableName.equals("gateway")) {
				data = getGatewayTableReq(type, tb);
			} else {
				LibLog.e(TAG, "错误的表名字tableName[" + tableName + "]");

			}

		}
		return data;
	}

	private byte[] getDeleteTableReq(int type, Object tb, String tableName) {
		Timing table = (Timing) tb;
		// getTimingNo()是唯一代表定时器的,修改定时也可以根据这个值对数据进行定位.
		// delete操作只删除定时，所有getTimingNo是对应的定时的索引
		int index = table.getTimingNo();
		// Body is 5 bytes: 2 for the table number, 1 for the operation and 2 for the timing index.
		// No datalen field is sent for a delete.
		int len = 2 + getDefaultLen() + 3;
		setLen(len);
		setCmd("tm");
		setUid(table.getUid());

		ByteBuffer buf = ByteBuffer.allocate(getLen());
		buf.put(super.getReq());
		// 定时表为3
		buf.put(Tools.itoReverseb(TableUtil.getTableNoByTableName(tableName), 2));
		buf.put((byte) type);
		buf.put(Tools.itoReverseb(index, 2));
		((Buffer) buf).flip();
		byte[] data = new byte[getLen()];
		buf.get(data);
		return data;
	}

	// 添加或者修改定时表
	private byte[] getTimingTableReq(int type, Object tb) throws UnsupportedEncodingException {
		byte[] data = null;
		if ((type == 0) || (type == 1)) {
			Timing table = (Timing) tb;
			int taskType = table.getTaskType();
			// len counts the 2-byte datalen field plus the row data; the extra 3 added below are
			// the table number and operation byte. For taskType -1 the row is timingNo 2, name 16,
			// command 2, year 2 and six single bytes, which is 28, giving 30.
			int len = 30;
			if (taskType == 0) {
				// taskType 0 trace: 2 datalen, 2 timingNo, 16 name, 2 year and 6 bytes make 28.
				// Device index 4, flag 1, taskType 1, command 1, data 1 and RF id 4 add 12, so 40
				// in total.
				len = 40;
			} else if (taskType == 1) {
				// taskType 1 trace: the same 28 bytes, then device index 4, flag 1, taskType 1, an
				// 8-byte command, a 2-byte IR length and the IR bytes. For a 100-byte IR that is
				// 144, matching 30 + 14 + 100.
				len += 4 + 2 + 8 + table.getIr().length;
			}
			// 设置总的数据包长度
			setLen(len + getDefaultLen() + 3);
			setCmd("tm");
			setUid(table.getUid());
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			// 定时表为3
			buf.put(Tools.itoReverseb(3, 2));
			buf.put((byte) type);
			// datalen excludes its own 2 bytes, so a taskType 0 row sends 38.
			buf.put(Tools.itoReverseb(len - 2, 2)); // 设置datalen数据长度
			buf.put(Tools.itoReverseb(table.getTimingNo(), 2));
			buf.put(Tools.StringToBytes(table.getName() + "", 16));
			String command = table.getCommand() == null ? "0" : table.getCommand();
			// A null command counts as 0. Any other value must parse as a decimal int here, or
			// Integer.valueOf throws NumberFormatException.
			int commandValue = Integer.valueOf(command);
			if (taskType == -1) {// 执行码占2个字节
				buf.put(Tools.itoReverseb(commandValue, 2));
			}
			buf.put(Tools.itoReverseb(table.getYear(), 2));
			buf.put((byte) table.getMonth());
			buf.put((byte) table.getDay());
			buf.put((byte) table.getHour());
			buf.put((byte) table.getMinute());
			buf.put((byte) table.getSecond());
			buf.put((byte) table.getWeek());
			if(taskType == 0 || 1 == taskType){ //sence不存
				byte[] deviceIndex = new byte[4];
				StringUtil.longTobyte(deviceIndex, table.getDeviceIndex(), 4, 0);
				buf.put(deviceIndex);
				buf.put((byte) table.getActiveFlag());
				buf.put((byte) table.getTaskType());
				if(taskType == 0){
					buf.put((byte) commandValue);
					buf.put((byte) table.getData());
					int rfd = table.getRfid();
					byte[] rfid = Tools.itoReverseb(rfd, 4);
					// 按网关要求的顺序发送RF ID字节
					buf.put(rfid[3]);
					buf.put(rfid[0]);
					buf.put(rfid[1]);
					buf.put(rfid[2]);
				} else if(1 == taskType) {
					command = table.getCommand();
					// A 6- or 7-character command is padded with spaces to 8. Other lengths go to
					// StringToBytes unchanged.
					if(command.length() == 6){
						command += "  ";
				    }else if(command.length() == 7) {
				    	command += " ";
				    }
					 
				    buf.put(Tools.StringToBytes(command, 8));
				    buf.put(Tools.itoReverseb(table.getIr().length, 2)); 
				    LibLog.d(TAG, "实际总容量：" + getLen() + "，分配的总容量" + buf.capacity() + ",dataLen[" + len + "],dLen[" + getDefaultLen() + "],command[" + command + "]");
					buf.put(table.getIr());
				}
				
			 }
			((Buffer) buf).flip();
			data = new byte[getLen()];
			buf.get(data);
		} else {
			LibLog.e(TAG, "错误的操作类型 type = " + type);
		}
		return data;
	}

	// 添加或者修改Gateway表
	private byte[] getGatewayTableReq(int type, Object tb) throws UnsupportedEncodingException {
		byte[] data = null;
		if ((type == 0) || (type == 1)) {
			Gateway table = (Gateway) tb;
			if (table.getRemotePassword() != null) {
				// Base gateway row of 140 bytes. It includes the 4 trailing bytes written only for
				// product 0 (countdown type, command and 2-byte second).
				int len = 140;
				int product = AppTool.obtainProduct(table.getModel());
				// When obtainProduct gives -1 nothing is built and null is returned. The same
				// happens when the remote password is null.
				if (product != -1) {
					if (table.getFirmwareVersion() >= 21) {
						len += 2;// 增加两个字节.
					}
					if (product == 1) {
						// Product 1 skips the countdown fields, so the row is 136. This also
						// discards the +2 added for firmware 21 or later. Example: product 0 with
						// firmware 21 gives len 142, datalen 140, and total length default + 145.
						len = 136;
					}
					setLen(len + getDefaultLen() + 3);
					setCmd("tm");
					setUid(table.getUid());
					ByteBuffer buf = ByteBuffer.allocate(getLen());
					buf.put(super.getReq());
					// 网络表number 4表示Gateway表
					buf.put(Tools.itoReverseb(4, 2));
					buf.put((byte) type);
					buf.put(Tools.itoReverseb(len - 2, 2));// 设置datalen数据长度
					buf.put(Tools.itoReverseb(table.getGatewayIndex(), 2));
					buf.put(Tools.itoReverseb(table.getVersionID(), 2));
					buf.put(StringUtil.hexStringToBytes(table.getUid() + "", 12));
					buf.put(StringUtil.hexStringToBytes(table.getLocalPassword() + "", 12));
					buf.put(Tools.StringToBytes(table.getRemotePassword(), 12));

					buf.put(Tools.StringToBytes(table.getName() + "", 16));
					buf.put(Tools.itoReverseb(table.getOperateType(), 2));
					buf.put(Tools.itoReverseb(table.getHardwVersion(), 4));
					buf.put(Tools.itoReverseb(table.getFirmwareVersion(), 4));
					buf.put(Tools.itoReverseb(table.getCC3000FirmwareVersion(), 4));
					buf.put(Tools.itoReverseb(table.getStaticServerPort(), 2));
					buf.put(StringUtil.hexStringToBytes(table.getStaticServerIP() + "", 4));
					buf.put(Tools.itoReverseb(table.getDomainServerPort(), 2));
					buf.put(Tools.StringToBytes(table.getDomainName(), 40));
					buf.put(StringUtil.hexStringToBytes(table.getLocalStaticIP(), 4));
					buf.put(StringUtil.hexStringToBytes(table.getLocalGateway(), 4));
					buf.put(StringUtil.hexStringToBytes(table.getLocalNetMask(), 4));
					buf.put((byte) table.getDST());
					buf.put((byte) table.getDiscoverMode());
					buf.put((byte) table.getTimeZoneSet());
					buf.put((byte) table.getTimeZone());
					// Only product 0 carries the countdown block. The two zero bytes for firmware
					// 21 or later fill the 2 bytes added to len above.
					if (product == 0) {
						buf.put((byte) table.getCountdownType());
						buf.put((byte) table.getCommand());
						buf.put(Tools.itoReverseb(table.getSecond(), 2));
						if (table.getFirmwareVersion() >= 21) {
							buf.put((byte) 0);
							buf.put((byte) 0);
						}
					}
					((Buffer) buf).flip();
					LibLog.d(TAG, getLen() + ",buf.length=" + buf.capacity() + ",gateway=" + table);
					data = new byte[getLen()];
					buf.get(data);
				}
			}
		} else {
			LibLog.e(TAG, "错误的操作类型 type = " + type);
		}
		return data;
	}
}

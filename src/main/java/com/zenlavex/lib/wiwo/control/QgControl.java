/*
 * Queries the state of one gateway. qg sends the given command through the inherited control, and
 * a reply in onSuccess is parsed on a background task that writes password, model, time and status
 * to the gateway and device tables before calling onQgResult(uid, 0). A null uid or null data
 * reports code 13, and failures pass their own code through.
 */
package com.zenlavex.lib.wiwo.control;

import android.content.Context;
import android.os.AsyncTask;

import com.zenlavex.lib.wiwo.dao.DeviceDao;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.util.AppTool;
import com.zenlavex.lib.wiwo.util.DateUtil;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;

/**
 * 获取网关状态
 */
public abstract class QgControl extends BaseControl {

    private static final String TAG = QgControl.class.getSimpleName();

    public void qg(Context context, String uid, byte[] cmd) {
        super.control(context, uid, cmd);
    }

    @Override
    public void onSuccess(String uid, final byte[] datas) {
        if (uid != null && datas != null) {
            proQg(uid, datas);
        } else {
            // Code 13 is reported when either the uid or the reply data is missing.
            onQgResult(uid, 13);
        }
    }

    @Override
    public void onFailure(String uid, int errorCode) {
        onQgResult(uid, errorCode);
    }

    /**
     * 处理网关的本地密码、model、时间和状态的变化
     *
     * @param datas 返回的qg数据
     */
    private void proQg(final String uid, final byte[] datas) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Uses the same offsets as the search reply: password hex at 19, model text at 31
                // (6 bytes), time at 37, gateway status at 41.
                String localPassword = StringUtil.bytesToHexString(datas, 19, 12);
                String model = StringUtil.bytesToString(datas, 6, 31);

                long time = StringUtil.bytes2Long(datas, 37);
                // The date serves only the log line: the constant is subtracted and the seconds
                // are scaled by 1000 to milliseconds, so a time of 2208988800 gives 0 ms.
                String date = DateUtil.millisecondToDateStr2((time - 2208988800L) * 1000);
                LibLog.d(TAG, "proQg()-socket date is " + date + ",time:" + time);

                new GatewayDao(mContext).updGateway(uid, localPassword, model, time);//qg更新现有设备的时间,密码和model
                // Status stays 0 for anything that is not a gateway, and updStatus below still
                // writes that 0.
                int status = 0;
                int productType = AppTool.obtainProduct(model);
                if (productType == 0) {// 网关
                    try {
                        // If offset 41 is out of range, the exception skips the device table
                        // update and the gateway row gets status 0.
                        status = datas[41] & 0xff;
                        new DeviceDao(mContext).updDeviceStatus(uid, status);
                    } catch (Exception e) {
                    }
                }
                new GatewayDao(mContext).updStatus(uid, status);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The result is always reported as 0 once the background writes have run.
                onQgResult(uid, 0);
            }
        }.execute();
    }

    /**
     * 获取qg请求返回的结果
     *
     * @param uid   网关uid
     * @param errorCode 错误码
     */
    public abstract void onQgResult(String uid, int errorCode);
}

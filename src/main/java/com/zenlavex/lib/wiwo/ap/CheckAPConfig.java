/*
 * Checks that a device answers a QG command after AP configuration, reporting the outcome through
 * the abstract success and failure callbacks on the main thread. check arms a 15-second timeout
 * message, lazily builds one BaseControl and sends the command. The pending timeout message
 * doubles as the "check still running" flag: BaseControl callbacks act only while it is queued. On
 * success they remove it; on failure they replace it with an immediate one. cancelCheck clears it
 * so no callback follows.
 */
package com.zenlavex.lib.wiwo.ap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.lib.wiwo.ap.util.ApUtil;
import com.zenlavex.lib.wiwo.control.BaseControl;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.util.LibLog;

/**
 * ap配置验证工具类
 * 
 * */
public abstract class CheckAPConfig {
    /**
     * The tag of log.
     */
    private static final String TAG = CheckAPConfig.class.getSimpleName();
    /**
     * 15 seconds; onAPConfigFailure runs if no reply arrives within this time.
     */
    private static final int TIME_CHECK_TIMEOUT = 15 * 1000;
    private static final int WHAT_CHECK_TIMEOUT = 1;
    private static final int WHAT_QG = 0;
    private Context mContext;
    private String mUid;
    private BaseControl mBaseControl;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (mHandler != null) {
                switch (msg.what) {
                    case WHAT_QG:
                        // A resend happens only while the timeout is still pending, i.e. while
                        // this check has not finished.
                        if (mHandler.hasMessages(WHAT_CHECK_TIMEOUT)) {
                            sendQgCmd();
                        }
                        break;
                    case WHAT_CHECK_TIMEOUT:
                        onAPConfigFailure();
                        break;
                }
            }
        };
    };

    /**
     * 开始状态配置 Call this method at first.
     * 
     * @param context context
     * @param uid The uid of device.
     */
    public void check(Context context, String uid) {
        if (uid == null) {
            throw new NullPointerException("Uid is null.");
        }
        mContext = context;
        mUid = ApUtil.justUid(uid);
        // Clears the messages of any earlier check so a stale timeout cannot fail this new one.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(WHAT_CHECK_TIMEOUT, TIME_CHECK_TIMEOUT);
        // Must run before sendQgCmd, which uses mBaseControl without a null check.
        initQG();
        sendQgCmd();
    }

    private void sendQgCmd() {
        mBaseControl.control(mContext, mUid, CmdManage.getQgCmd(mUid));
    }

    /**
     * Builds the control once; later checks reuse the same instance and its callbacks.
     */
    private synchronized void initQG() {
        if (mBaseControl == null) {
            mBaseControl = new BaseControl() {
                @Override
                public void onSuccess(String uid, byte[] out) {
                    LibLog.i(TAG, "onSuccess()-uid:" + uid);
                    // If the timeout already fired or the check was cancelled, the message is gone
                    // and this late reply is ignored, so each check reports at most one outcome.
                    if (mHandler.hasMessages(WHAT_CHECK_TIMEOUT)) {
                        mHandler.removeMessages(WHAT_CHECK_TIMEOUT);
                        mHandler.removeMessages(WHAT_QG);
                        onAPConfigSuccess();
                    }
                }

                @Override
                public void onFailure(String uid, int errorCode) {
                    LibLog.e(TAG, "onFailure()-uid:" + uid + ",errorCode:" + errorCode);
                    if (mHandler.hasMessages(WHAT_CHECK_TIMEOUT)) {
                        mHandler.removeMessages(WHAT_CHECK_TIMEOUT);
                        mHandler.removeMessages(WHAT_QG);
                        // The failure is rerouted through the handler so onAPConfigFailure runs on
                        // the main looper, the same path the timeout takes.
                        mHandler.sendEmptyMessage(WHAT_CHECK_TIMEOUT);
                    }
                }
            };
        }
    }

    /**
     * On config success.
     */
    public abstract void onAPConfigSuccess();

    /**
     * on config failure or timeout.
     */
    public abstract void onAPConfigFailure();

    /**
     * 取消当前验证 Call this method to cancel the current check.
     */
    public void cancelCheck() {
        if (mHandler != null) {
            // With the timeout message removed, any later BaseControl callback finds nothing
            // pending and does nothing.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}

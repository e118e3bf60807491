/*
 * Turns system broadcasts into listener callbacks. Screen on and off go straight to the screen
 * listener. Connectivity changes pass through a handler that debounces them and reports the
 * current network type from NetUtil.checkNetNew. A connectivity broadcast that has a network posts
 * message 252 and a 2500 ms marker message, and while the marker is pending, later broadcasts are
 * dropped. The handler ignores the first message it gets, unless a no-network broadcast came
 * before it.
 */
package com.zenlavex.lib.wiwo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.lib.wiwo.constant.NetStatus;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.NetUtil;

public class WiwoReceiver extends BroadcastReceiver {

    public static final String TAG = "WiwoReceiver";

    private NetChangedListener netChangedListener;
    private ScreenChangedListener screenChangedListener;

    private Context context;
    private boolean isFirstReceive;

    private static final int RECONNECT_WHAT = 0x02;
    /**
     * Created with no looper argument, so it is bound to the thread that builds the receiver, and
     * that thread needs a looper. The 0x02 marker message falls into the default branch and only
     * serves as the debounce window.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            // The message from the first broadcast after construction is swallowed, so the first
            // network change never reaches the listener.
            if (isFirstReceive) {// 是第一次接收网路改变的广播,不处理
                LibLog.d(TAG, "handleMessage()-First receive the net change broadcast,do not progress");
                isFirstReceive = false;
            } else {
                switch (msg.what) {
                    case 252:// 网络改变
                        if (netChangedListener != null) {
                            netChangedListener.onNetworkChanged(NetUtil.checkNetNew(context));
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    };

    public WiwoReceiver(Context context) {
        this.context = context;
        // 设置为true，表示第一次是接收不到网络改变的广播的,为了防止第一次进入的时候接收到该广播,所以在此先置为true,然后在handleMessage()里做了处理
        isFirstReceive = true;
    }

    public void onReceive(Context context, Intent intent) {
        // Kept so the handler can later query the network state with the latest context.
        this.context = context;
        String action = intent.getAction();
        if (action != null) {
            if (action.equals(Intent.ACTION_SCREEN_ON)) {// 屏幕打开
                if (screenChangedListener != null) {
                    screenChangedListener.onScreenOpen();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {// 屏幕关闭
                if (screenChangedListener != null) {
                    screenChangedListener.onScreenClose();
                }
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {// 网络改变
                if (NetUtil.checkNetNew(context) != NetStatus.NO_NET) {
                    if (mHandler != null && !mHandler.hasMessages(RECONNECT_WHAT)) {// 防止多次触发,2500毫秒内没有消息才发消息
                        mHandler.sendEmptyMessage(252);
                        mHandler.sendEmptyMessageDelayed(RECONNECT_WHAT, 2500);
                    }
                } else {
                    // Losing the network clears the flag, so the next time a network appears, its
                    // change reaches the listener instead of being swallowed.
                    isFirstReceive = false;
                }
            }
        }
    }

    public void setOnNetChangedListener(NetChangedListener netChangedListener) {
        this.netChangedListener = netChangedListener;
    }

    public void setOnScreenChangedListener(ScreenChangedListener screenChangedListener) {
        this.screenChangedListener = screenChangedListener;

    }

    public interface NetChangedListener {
        public void onNetworkChanged(int newNetCode);
    }

    public interface ScreenChangedListener {
        public void onScreenOpen();

        public void onScreenClose();
    }
}

/*
 * Plays back recorded video for one camera over a fixed window around a given start time, and
 * sends playback events to a status listener. The constructor works out the window and start
 * builds the playback manager, attaches the surface and launches the remote playback task. The SDK
 * posts messages to MyHandler, which turns each message code into a status code for the listener
 * and also drives a one-second timer. Voice, capture and flow calls act on the manager created in
 * start, and stop1 ends the timer and playback. Talk and quality calls are answered with toasts or
 * fixed values.
 */
package com.renbenix.mainaplication.thirdpart.yingshi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.ScreenUtil;
import com.callator.sup.common.utl.TimeUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.fragment.IOnStringGot;
import com.renbenix.mainaplication.inf.ICamare;
import com.renbenix.mainaplication.inf.IOnCameraStatusChange;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ToolUtil;
import com.renbenix.mainapp.hong.R;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.remoteplayback.RemotePlayBackHelper;
import com.videogo.remoteplayback.RemotePlayBackManager;
import com.videogo.util.LocalInfo;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.voicetalk.VoiceTalkManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YingShiCameraRecords extends YingShiCamera implements ICamare {
    private CameraInfo info;
    private RemotePlayBackManager remotePlayBackManager = null;
    private RemotePlayBackHelper remotePlayBackHelper = null;
    private MyHandler mHandler;
    private Calendar stopTimeCalender;
    private Calendar startTimeCalender;
    private String startTime;
    private SurfaceView mSurfaceView;
    private int mStatus = 0;
    private IOnCameraStatusChange mChange;
    private long mStreamFlow = 0;
    private long mTotalStreamFlow = 0;
    private LocalInfo mLocalInfo = null;
    private final int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private final float mRealRatio = 1.0f * 9 / 16;
    private VoiceTalkManager mVoiceTalkManager;

    /**
     * Only computes the playback window and gets shared helpers; nothing plays until start is
     * called.
     */
    public YingShiCameraRecords(YingShiCamera camera, String startTime) {
        super(camera.getCameraInfo());
        info = camera.getCameraInfo();
        this.startTime = startTime;
        remotePlayBackHelper = RemotePlayBackHelper.getInstance(MyApplication.getInstance());
        mLocalInfo = LocalInfo.getInstance();
        mLocalInfo.setScreenWidthHeight(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());

        // startTime is expected in the form yyyy-MM-dd kk:mm:ss, and both calendars are built from
        // the milliseconds this gives.
        long timemile = TimeUtil.getTimemile(startTime, "yyyy-MM-dd kk:mm:ss");
        startTimeCalender = Calendar.getInstance();
        startTimeCalender.setTimeInMillis(timemile);
        // 15 seconds before the start: 10:20:33 becomes 10:20:18.
        startTimeCalender.add(Calendar.SECOND, -15);

        // The stop time is counted from the unshifted start time, not from startTimeCalender; a
        // start only 100 s ago gives sec = 100 and a stop 100 s after it.
        stopTimeCalender = Calendar.getInstance();
        stopTimeCalender.setTimeInMillis(timemile);
        // playback length is capped at 285 seconds, or less if the start is more recent
        int sec = Math.min((int) ((System.currentTimeMillis() - timemile)/1000), 270 + 15);
        // For example, a start at 10:20:33 more than 285 s ago gives a stop time of 10:25:18.
        stopTimeCalender.add(Calendar.SECOND, sec);
    }
    /**
     * Shows a dialog that asks the user for a verify code and passes the entered text to
     * onStringGot. It reuses the device config layout, puts the code prompt on the rooms field and
     * hides the devices field.
     */
    public static void getYingshiEncypt(final Context context,final IOnStringGot onStringGot){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_configdevice, null);
        final AutoCompleteTextView atRoom =  (AutoCompleteTextView)v.findViewById(R.id.et_rooms);
        ((TextInputLayout)v.findViewById(R.id.roomswrapper)).setHint(MyApplication.context.getString(R.string. yingshi_encypt_notice));
        ((AutoCompleteTextView)v.findViewById(R.id.et_devices)).setVisibility(View.GONE);
        DialogInfo.showTwoBtnDialog(context,  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String room = atRoom.getText().toString();
                        // Empty input shows a prompt toast and leaves the dialog open; any other
                        // text goes to the callback before the dialog is closed.
                        if(ToolUtil.isEmpty(room)){
                            DialogInfo.ShowToast("请输入验证码");
                        }else{
                            onStringGot.onStringGet(room);
                            DialogInfo.dismissDialog();
                        }

                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogInfo.dismissDialog();
                    }
                }, v, context.getString(R.string.yingshi_encypt_title));
    }

    @Override
    public void stop() {
        stop1();
    }

    /**
     * Logs the error, shows a toast and reports status 103, the same code the handler sends for
     * message 206.
     */
    private void onVerifyCodeFailed(Exception e) {
        LogManager.printStackTrace(e);
        DialogInfo.ShowToast("验证码提交失败");
        if (mChange != null) {
            mChange.onCameraStatusChange(103, 0, null);
        }
    }

    /**
     * Removes the pending timer message first so that status ticks stop, then stops play and the
     * helper task, then detaches the surface. If start was never called, mHandler and
     * remotePlayBackManager are null; the exception that follows is logged and swallowed.
     */
    public void stop1() {
        try {
            mHandler.removeMessages(200);
            remotePlayBackManager.stopAllPlay();
            remotePlayBackHelper.stopRemotePlayBackTask(remotePlayBackManager);

            remotePlayBackManager.setPlaySurface(null);
            mSurfaceView = null;
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
    }

    /**
     * Each call builds a new manager and handler. The handler runs on the main looper of the
     * surface's context, so SDK events are handled on the UI thread.
     */
    @Override
    public void start(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        remotePlayBackManager = new RemotePlayBackManager(surfaceView.getContext());
        mHandler = new MyHandler(this, surfaceView.getContext().getMainLooper());
        remotePlayBackManager.setHandler(mHandler);
        remotePlayBackManager.setPlaySurface(surfaceView.getHolder());
        remotePlayBackHelper.startRemotePlayBackTask(remotePlayBackManager, info.getCameraId(), startTimeCalender,
                stopTimeCalender);

        // The surface is sized to a 9:16 height-to-width ratio; a 1080 wide screen passes
        // (int)(1080 * 0.5625) = 607 as the height.
        int mScreenWidth = mLocalInfo.getScreenWidth();
        int mScreenHeight = mLocalInfo.getScreenHeight();
        int surfaceHeight;
        // The height available is the screen height minus the navigation bar height.
        surfaceHeight = mScreenHeight - mLocalInfo.getNavigationBarHeight();

        //处理surfaceview的大小
        RelativeLayout.LayoutParams realPlaySvlp = Utils.getPlayViewLp(mRealRatio, mOrientation,
                mLocalInfo.getScreenWidth(), (int) (mLocalInfo.getScreenWidth() * mRealRatio), mScreenWidth,
                surfaceHeight);
        // Only width and height are copied into new RelativeLayout params, so no other layout
        // rules from realPlaySvlp are kept.
        RelativeLayout.LayoutParams svLp = new RelativeLayout.LayoutParams(realPlaySvlp.width,
                realPlaySvlp.height);
        mSurfaceView.setLayoutParams(svLp);
        // The first timer message starts the once-a-second status ticks.
        mHandler.sendEmptyMessage(200);
    }

    /**
     * Needs start to have run first, because remotePlayBackManager is only created there. The
     * choice is also saved in LocalInfo.
     */
    @Override
    public void openVoice(boolean isVoice) {
        mLocalInfo.setSoundOpen(isVoice);
        if(isVoice){
            remotePlayBackManager.openSound();
        }else{
        remotePlayBackManager.closeSound();
        }
    }

    /**
     * A capture needs a usable SD card with at least 10 * 1024 * 1024 = 10,485,760 remaining, as
     * getSDCardRemainSize reports it. Otherwise a toast is shown instead. The capture is skipped
     * silently before start.
     */
    @Override
    public void capturePicture() {
        if (!SDCardUtil.isSDCardUseable()) {
            DialogInfo.ShowToast("手机sd卡不可用");
            return;
        } else if (SDCardUtil.getSDCardRemainSize() < (10 * 1024 * 1024)) {
            DialogInfo.ShowToast("手机sd卡存储空间不足");
            return;
        } else {
            if (remotePlayBackManager != null) {
                remotePlayBackHelper.capturePictureTask(remotePlayBackManager);
            }

        }
    }

    /**
     * Does nothing before start. Starting a recording checks storage as capturePicture does and
     * also needs the surface, which stop1 clears. Stopping has no checks.
     */
    @Override
    public void captureVideo(boolean isStart) {
        if (remotePlayBackManager != null) {
            if (isStart) {
                if (!SDCardUtil.isSDCardUseable()) {
                    DialogInfo.ShowToast("手机sd卡不可用");
                    return;
                } else if (SDCardUtil.getSDCardRemainSize() < (10 * 1024 * 1024)) {
                    DialogInfo.ShowToast("手机sd卡存储空间不足");
                    return;
                } else {
                    if (remotePlayBackManager != null && mSurfaceView != null) {
                        remotePlayBackHelper.startRecordTask(remotePlayBackManager, mSurfaceView
                                .getContext().getResources(), R.drawable.fb_input);
                    }
                }

            } else {
                remotePlayBackHelper.stopRecordTask(remotePlayBackManager);
            }
        }
    }

    /**
     * Playback of recordings offers no talk, so a "not supported" toast is shown.
     */
    @Override
    public void voiceTalk(boolean isTalk) {
        DialogInfo.ShowToast("不支持对讲");
    }

    @Override
    public List<String> getQulityLevels() {
        // An empty list means there are no quality levels to choose from.
        return  new ArrayList<>();        
    }

    @Override
    public String getQulity() {
        // A fixed "not supported" label is returned in place of a quality name.
        return "不支持";
    }

    @Override
    public void setQulity(String value) {
        DialogInfo.ShowToast("不支持设置清晰度");
    }

    @Override
    public void setOnstatusListen(IOnCameraStatusChange change) {
        // Cases in MyHandler that do not check for null call this listener directly, so it should
        // be set before playback sends events.
        mChange = change;
    }

    @Override
    public long getPlayFlow() {
        // Returns 0 before start. After stop1 the manager is kept, so the last flow value can
        // still be read.
        return remotePlayBackManager != null ? remotePlayBackManager.getStreamFlow() : 0;
    }

    /**
     * Holds the camera only weakly, so a pending delayed timer message does not keep a stopped
     * camera in memory.
     */
    class MyHandler extends Handler {
        final WeakReference<YingShiCameraRecords> _camera;

        MyHandler(final YingShiCameraRecords activity, final Looper looper) {
            super(looper);
            _camera = new WeakReference<YingShiCameraRecords>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Every message except the timer is logged.
            if (msg.what != 200) {
                LogManager.e("realplay msg " + msg.what);
            }
            // The weak reference is read once for each message.
            final YingShiCameraRecords camera = _camera.get();
            switch (msg.what) {
                // periodic timer, re-posted every second while playing
                case 200: {
                    if (camera.mChange != null) {
                        camera.mChange.onCameraStatusChange(msg.what, 0, null);
                    }
                    // Re-posts itself, so ticks go on until stop1 removes message 200.
                    camera.mHandler.sendEmptyMessageDelayed(msg.what, 1000);
                    break;
                }
                case 201:
                    if (camera.mChange != null) {
                        camera.mChange.onCameraStatusChange(127, 0, null);
                    }
                    break;
                // msg.obj must be a String or null here, or the cast throws.
                case 202:
                    // This case and the ones through 213 call the listener without a null check.
                    camera.mChange.onCameraStatusChange(109, 0, (String) msg.obj);
                    break;
                case 203:
                    camera.mChange.onCameraStatusChange(110, 0, null);
                    break;
                case 205:
                    camera.mChange.onCameraStatusChange(124, 0, null);
                    break;
                case 206:
                    camera.mChange.onCameraStatusChange(103, 0, null);
                    break;
                // the stream is encrypted: ask the user for the verify code
                case 209: {
                    if (camera.mSurfaceView != null) {
                        final Context context = camera.mSurfaceView.getContext();
                        getYingshiEncypt(context, new IOnStringGot() {
                            @Override
                            public void onStringGet(String value) {
                                // hand the code to the helper's non-public method
                                Class clasz = camera.remotePlayBackHelper.getClass();
                                try {
                                    // The method is found only by the name "a" and these parameter
                                    // types. If it is absent, the failure is shown and reported as a
                                    // play failure.
                                    Method method = clasz.getDeclaredMethod("a", RemotePlayBackManager.class, String.class, String.class, Calendar.class, Calendar.class);
                                    // setAccessible is needed because the method is not public.
                                    if (!method.isAccessible()) {
                                        method.setAccessible( true );
                                    }
                                    // Passes the manager, the camera id and the entered code,
                                    // followed by the two window calendars.
                                    method.invoke(camera.remotePlayBackHelper, camera.remotePlayBackManager, camera.info.getCameraId(), value, startTimeCalender, stopTimeCalender);
                                } catch (NoSuchMethodException e) {
                                    camera.onVerifyCodeFailed(e);
                                } catch (InvocationTargetException e) {
                                    camera.onVerifyCodeFailed(e);
                                } catch (IllegalAccessException e) {
                                    camera.onVerifyCodeFailed(e);
                                }
                            }
                        });
                    }
                    break;
                }
                case 212: {
                    camera.mChange.onCameraStatusChange(107, 0, (String) msg.obj);
                    break;
                }
                case 213: {
                    camera.mChange.onCameraStatusChange(108, 0, null);
                    break;
                }
                // The codes 214, 217, 218, 219 and 220 all report status 100 and differ only in
                // the second argument: 40, 60, 70, 80 and 20.
                case 214: {
                    if (camera.mChange != null) {
                        camera.mChange.onCameraStatusChange(100, 40, null);
                    }
                    break;
                }
                case 216: {
                    if (camera.mChange != null) {
                        // Reports 128 with a fixed "no cloud file found" message.
                        camera.mChange.onCameraStatusChange(128, 0, "没有找到云端文件");
                    }
                    break;
                }
                case 217: {
                    if (camera.mChange != null) {
                        camera.mChange.onCameraStatusChange(100, 60, null);
                    }
                    break;
                }
                case 218: {
                    if (camera.mChange != null) {
                        camera.mChange.onCameraStatusChange(100, 70, null);
                        // For 218 and 219, sound is also switched off, but only when a listener is
                        // set.
                        camera.openVoice(false);
                    }
                    break;
                }
                case 219: {
                    if (camera.mChange != null) {
                        camera.mChange.onCameraStatusChange(100, 80, null);
                        camera.openVoice(false);
                    }
                    break;
                }
                case 220: {
                    if (camera.mChange != null) {
                        camera.mChange.onCameraStatusChange(100, 20, null);
                    }
                    break;
                }
                // Any other code is passed on as is, with msg.obj's toString or null.
                default:
                    String obj = null;
                    if (msg.obj != null) {
                        obj = msg.obj.toString();
                    }
                    camera.mChange.onCameraStatusChange(msg.what, 0, obj);

                    break;
            }

        }
    }

}

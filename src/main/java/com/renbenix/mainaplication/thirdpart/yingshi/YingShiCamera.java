/*
 * Connects a videogo SDK cloud camera to the app's device model. It covers live playback on a
 * SurfaceView, sound, snapshots, recording, two-way talk, video quality, the defence switch, alarm
 * history and trigger events. start creates a RealPlayerManager whose SDK messages go to MyHandler
 * on the main looper, and MyHandler turns them into IOnCameraStatusChange calls. start also begins
 * a one-second tick on message 200, which stop cancels. Defence state is read from the cached
 * CameraInfo and written through an Rx call to YingshiUtil. Card lists for the UI are built on top
 * of the DeviceObjs base cards.
 */
package com.renbenix.mainaplication.thirdpart.yingshi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dexafree.materialList.model.Card;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.ScreenUtil;
import com.callator.sup.common.utl.TimeUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.CameraApliace;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.fragment.IOnStringGot;
import com.renbenix.mainaplication.fragment.YingshiRecordFragment;
import com.renbenix.mainaplication.inf.ICamare;
import com.renbenix.mainaplication.inf.IOnCameraStatusChange;
import com.renbenix.mainaplication.inf.ISensorDevices;
import com.renbenix.mainaplication.inf.model.EventType;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.ToolUtil;
import com.renbenix.mainaplication.util.TriggerHelper;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainaplication.view.cards.CustomListCard;
import com.renbenix.mainaplication.view.cards.CustomSwitchCard;
import com.renbenix.mainapp.hong.R;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.voicetalk.VoiceTalkManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;

public class YingShiCamera extends DeviceObjs implements ICamare, ISensorDevices {
    /**
     * Key of the single trigger event this device reports; the static block pairs it with its
     * display label.
     */
    public static final String YINGSHI_CAMERA_ALERT = "YINGSHI_CAMERA_ALERT";
    /**
     * Static and filled once by the static block, so every instance's TriggerHelper receives this
     * same one-entry list.
     */
    private static List<EventType> types = new ArrayList<EventType>();
    /**
     * The f suffix makes this a float division, so the value is 0.5625; for example, a 1080-wide
     * screen gives a reference height of 607 after the int cast in start and getLayout.
     */
    private final float mRealRatio = 9 / 16f; // 画面宽高比
    /**
     * The order is the reverse of the SDK video level: index 0 maps to level 2, index 1 to level 1
     * and index 2 to level 0, as getQulity and setQulity show.
     */
    private final String[] QulityLevel = new String[]{"高清", "均衡", "流畅"};
    /**
     * Starts at 1, which equals Configuration.ORIENTATION_PORTRAIT; setmOrientation changes it,
     * and start and getLayout read it.
     */
    private int mOrientation = 1;
    /**
     * Each start with camera info builds a new one, and stop does not clear it. openVoice,
     * getQulityLevels, getQulity and setQulity use it directly, so they need start to have run
     * first.
     */
    private RealPlayerManager mRealPlayMgr = null; //视屏播放管理器
    private RealPlayerHelper mRealPlayerHelper = null; // 视屏播放辅助类
    private SurfaceView mSurfaceView;
    private int mStatus = 0; // 当前状态
    private long mStreamFlow = 0;
    /**
     * Running sum of stream flow; stop adds each finished session's flow to it.
     */
    private long mTotalStreamFlow = 0;
    private VoiceTalkManager mVoiceTalkManager;
    private LocalInfo mLocalInfo = null;
    /**
     * Null when the instance was built from a mac only; playback, talk and defence calls all read
     * it.
     */
    private CameraInfo info;
    /**
     * Bound to the main looper, so SDK results and the 200 tick are handled on the UI thread.
     */
    private MyHandler mHandler;
    /**
     * The single status listener; every call site in MyHandler checks it for null.
     */
    private IOnCameraStatusChange mChange;
    /**
     * Points to the last switch card built by getShowingCards, so setLocked can update its checked
     * state once the server confirms.
     */
    private CustomSwitchCard customSwitchCard;
    // Runs talk start and stop tasks one at a time, in the order they were requested.
    private static final ExecutorService TALK_EXECUTOR = Executors.newSingleThreadExecutor();

    static {
        types.add(new EventType(YINGSHI_CAMERA_ALERT, "人体感应报警"));
    }

    /**
     * Keyed by the inherited mac; it backs the trigger list, the trigger card and listener
     * dispatch.
     */
    private TriggerHelper helper;

    public YingShiCamera(CameraInfo info) {
        // The id is the device serial in upper case.
        super(info.getDeviceSerial().toUpperCase(), "", DeviceTypes.YINGSHI_CAMERA);
        this.info = info;
        mRealPlayerHelper = RealPlayerHelper.getInstance(MyApplication.getInstance());
        // Because it uses the main looper, handleMessage runs on the UI thread whichever thread
        // the SDK posts from.
        mHandler = new MyHandler(this, MyApplication.context.getMainLooper());
        mLocalInfo = LocalInfo.getInstance();
        // start and getLayout read this cached screen size to size the player.
        mLocalInfo.setScreenWidthHeight(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
        helper = new TriggerHelper(mac);
        helper.setSupportTriggers(types);
    }

    /**
     * Only the trigger helper and the screen info are set up here. info stays null, so isLocked
     * reports false and no live play can be created.
     */
    public YingShiCamera(String mac) {
        // The mac is used as given, not upper-cased. mHandler and mRealPlayerHelper stay null
        // here, and start and stop check mHandler before they use it.
        super(mac, "", DeviceTypes.YINGSHI_CAMERA);
        mLocalInfo = LocalInfo.getInstance();
        mLocalInfo.setScreenWidthHeight(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
        helper = new TriggerHelper(mac);
        helper.setSupportTriggers(types);

    }

    @Override
    public void stop() {

        // Each try block stands alone, so an exception while stopping playback still lets the
        // timer messages be cleared.
        try {
            if (mRealPlayMgr != null) {
                LogManager.e("stoped");
                captureVideo(false);
                openVoice(false);
                // voiceTalk only queues its stop on TALK_EXECUTOR, so talk may end after stop has
                // returned.
                voiceTalk(false);
                mRealPlayMgr.stopAllRealPlay();
                mRealPlayerHelper.stopRealPlayTask(mRealPlayMgr);
                // The manager is kept after this, so getPlayFlow still reads the last session's
                // flow.
                mTotalStreamFlow += mRealPlayMgr.getStreamFlow();
            } else {


                LogManager.e("not stoped");
            }
            ;
            // With no surface, captureVideo skips recording, and messages 112 and 20005 skip their
            // dialog and token check until start runs again.
            mSurfaceView = null;
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }

        try {
            if (mHandler != null) {
                // Drops a pending 200 tick so the one-second loop in MyHandler stops re-posting
                // itself.
                mHandler.removeMessages(200);
            }

        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        try {
            if (mHandler != null) {
                // Message 127 is handled like an SDK code: the listener gets (100, 80) and sound
                // is closed. The removal after it clears a tick that may have been re-posted since
                // the first removal.
                mHandler.sendEmptyMessage(127);
                mHandler.removeMessages(200);

            }

        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }

    }

    @Override
    public void start(SurfaceView survfaceView) {
        // The surface is stored even when info is null. The layout below is then still sized, but
        // nothing plays.
        mSurfaceView = survfaceView;
        // Without camera info, only the layout below is applied, but the tick is still started.
        if (info != null) {
            // A new manager overwrites the field on each call, so an earlier one is only stopped
            // if stop ran before.
            mRealPlayMgr = new RealPlayerManager(MyApplication.context);
            mRealPlayMgr.setHandler(mHandler);
            //开启默认使用关闭声音播放
            mRealPlayMgr.closeSound();
            mRealPlayMgr.setPlaySurface(survfaceView.getHolder());

            LogManager.e("start ~");
            // If the SDK asks for a verification code, message 112 restarts this task with the
            // code the user enters.
            mRealPlayerHelper.startRealPlayTask(mRealPlayMgr, info.getCameraId());
        }
        int screenWidth = 0;
        int screenHeight = 0;
        // The navigation bar is taken from the height in portrait and from the width in landscape;
        // for example, a portrait 1080x1920 screen with a 120 bar leaves 1080x1800.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            screenWidth = mLocalInfo.getScreenWidth();
        } else {
            screenWidth = mLocalInfo.getScreenWidth() - mLocalInfo.getNavigationBarHeight();
        }
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            screenHeight = mLocalInfo.getScreenHeight() - mLocalInfo.getNavigationBarHeight();
        } else {
            screenHeight = mLocalInfo.getScreenHeight();
        }
        // The reference size is screen width by width times 0.5625, and Utils.getPlayViewLp fits
        // it into the available area. Only the width and height are copied into new RelativeLayout
        // params.
        RelativeLayout.LayoutParams realPlaySvlp = Utils.getPlayViewLp(mRealRatio, mOrientation,
                mLocalInfo.getScreenWidth(), (int) (mLocalInfo.getScreenWidth() * mRealRatio), screenWidth, screenHeight);
        RelativeLayout.LayoutParams svLp = new RelativeLayout.LayoutParams(realPlaySvlp.width, realPlaySvlp.height);
        mSurfaceView.setLayoutParams(svLp);
        // Starts the tick loop: MyHandler re-sends 200 every 1000 ms until stop removes it.
        if (mHandler != null)
            mHandler.sendEmptyMessage(200);
    }

    @Override
    public void openVoice(boolean isVoice) {
        // The sound flag is stored in LocalInfo before the manager is switched.
        mLocalInfo.setSoundOpen(isVoice);
        if (isVoice)
            mRealPlayMgr.openSound();
        else {
            mRealPlayMgr.closeSound();

        }

    }

    @Override
    public void capturePicture() {
        // Each failed check shows a toast and returns. The limit 1024*1024*10 is 10,485,760 in the
        // units getSDCardRemainSize returns.
        if (!SDCardUtil.isSDCardUseable()) {
            DialogInfo.ShowToast("手机sd卡不可用");
            return;
        }
        if (SDCardUtil.getSDCardRemainSize() < 1024 * 1024 * 10) {
            DialogInfo.ShowToast("手机sd卡存储空间不足");
            return;
        }
        if (mRealPlayMgr != null)
            mRealPlayerHelper.capturePictureTask(mRealPlayMgr);
    }

    @Override
    public void captureVideo(boolean isStart) {
        // The whole method does nothing before start. Storage is checked only when a recording
        // starts, so stopping always goes through.
        if (mRealPlayMgr != null) {
            if (isStart) {
                if (!SDCardUtil.isSDCardUseable()) {
                    DialogInfo.ShowToast("手机sd卡不可用");
                    return;
                }
                if (SDCardUtil.getSDCardRemainSize() < 1024 * 1024 * 10) {
                    DialogInfo.ShowToast("手机sd卡存储空间不足");
                    return;
                }

                if (mRealPlayMgr == null) {
                    return;
                }
                // Recording starts only while a surface is attached; its resources supply the
                // R.drawable.fb_input image passed to the record task.
                if (mSurfaceView != null)
                    mRealPlayerHelper.startRecordTask(mRealPlayMgr, mSurfaceView.getContext().getResources(), R.drawable.fb_input);
            } else {
                mRealPlayerHelper.stopRecordTask(mRealPlayMgr);
            }
        }
    }

    @Override
    public void voiceTalk(final boolean isTalk) {
        // Start and stop requests run one after another on one thread, so a stop sent right after
        // a start runs after that start.
        TALK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (isTalk) {
                    // Talk needs the camera id, so a start without camera info is dropped.
                    if (info == null) {
                        return;
                    }
                    // Live sound is closed before talk begins, and the stop branch does not reopen
                    // it.
                    if (mRealPlayMgr != null)
                        mRealPlayMgr.closeSound();
                    // Each start replaces the talk manager; the stop branch stops only the latest
                    // one.
                    mVoiceTalkManager = new VoiceTalkManager(MyApplication.context);
                    mVoiceTalkManager.setHandler(mHandler);

                    // Passes the manager's play type, or 3 when no playback manager exists.
                    mRealPlayerHelper.startVoiceTalkTask(mVoiceTalkManager, info.getCameraId(), mRealPlayMgr != null ? mRealPlayMgr.getRealPlayType() : 3);
                } else {
                    if (mVoiceTalkManager != null) {
                        mRealPlayerHelper.stopVoiceTalkTask(mVoiceTalkManager);
                    }

                }
            }
        });

    }

    @Override
    public List<String> getQulityLevels() {
        List<String> result = new ArrayList<>();
        // The capability string is split on '-' into three numbers, and each nonzero part adds a
        // label in reverse index order; for example, "1-0-1" gives QulityLevel[2] then
        // QulityLevel[0]. Fewer than three parts or a non-numeric part makes indexing or parseInt
        // throw.
        String[] qulity = mRealPlayMgr.getCapability().split("-");
        if (Integer.parseInt(qulity[0]) != 0) result.add(QulityLevel[2]);
        if (Integer.parseInt(qulity[1]) != 0) result.add(QulityLevel[1]);
        if (Integer.parseInt(qulity[2]) != 0) result.add(QulityLevel[0]);
        return result;
    }

    @Override
    public String getQulity() {
        // Level 0 gives index 2, level 1 gives index 1 and level 2 gives index 0; any other level
        // gives an empty string.
        return (mRealPlayMgr.getVideoLevel() == 0) ? QulityLevel[2] :
                (mRealPlayMgr.getVideoLevel() == 1 ? QulityLevel[1] :
                        (mRealPlayMgr.getVideoLevel() == 2 ? QulityLevel[0] : ""));
    }

    @Override
    public void setQulity(String quality) {
        // The inverse of getQulity: label index 0 sends level 2, 1 sends 1 and 2 sends 0. An
        // unknown label does nothing, and the result comes back as a message to mHandler.
        if (quality.equals(QulityLevel[0])) {
            mRealPlayerHelper.setVedioModeTask(mRealPlayMgr, mHandler, 2);
        } else if (quality.equals(QulityLevel[1])) {
            mRealPlayerHelper.setVedioModeTask(mRealPlayMgr, mHandler, 1);
        } else if (quality.equals(QulityLevel[2])) {
            mRealPlayerHelper.setVedioModeTask(mRealPlayMgr, mHandler, 0);
        }
    }

    @Override
    public void setOnstatusListen(IOnCameraStatusChange change) {
        // There is only one listener: a new one replaces the old, and null stops the callbacks.
        mChange = change;
    }

    @Override
    public long getPlayFlow() {
        // Gives only the current session's flow, or 0 before start; mTotalStreamFlow is not
        // included.
        if (mRealPlayMgr != null)
            return mRealPlayMgr.getStreamFlow();
        return 0;
    }



    @Override
    public void addDefaultApliace(final Activity activity) {
        // Everything in the listener runs only after the user picks a room in the room dialog.
        ApliaceBuilder.getInstance().builderConfigRoom(activity, new ApliaceBuilder.SetRoomListen() {

            @Override
            public void onSetRoomName(String room) {
                // The device is saved with its room first. Then a camera appliance with the same
                // room and name is built, tagged FKEY_TAG_AUTOCREATED and saved.
                setRoom(room);
                save();
                CameraApliace apliace = new CameraApliace(YingShiCamera.this, ElericApliasType.CAMERAS);
                apliace.setRoom(room);
                apliace.setTag("FKEY_TAG_AUTOCREATED");
                apliace.setName(getName());
                apliace.setImageID(ElericImage.CAMER.name());
                apliace.save();
            }
        });


    }

    @Override
    public boolean getStatus() {

        // Returns true whether or not playback is running or camera info exists.
        return true;
    }

    @Override
    public List<Card> getShowingCards(Activity activity, FragmentManager fragmentManager) {
        // The base cards are kept, and a null base list is replaced so the two cards below can be
        // added.
        List<Card> result = super.getShowingCards(activity, fragmentManager);
        if (result == null) {
            result = new ArrayList<>();
        }


        customSwitchCard = new CustomSwitchCard(activity);
        customSwitchCard.setTitle("人体探测");
        customSwitchCard.setDescreption(" 关闭人体探测，会导致魅宅无法根据人体探测触发联动,\n 打开人体探测，会收到人体探测的报警信息");
        // The checked state comes from isLocked, which is defence == 1, or false without camera
        // info.
        customSwitchCard.setChecked(isLocked());
        customSwitchCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.e("onclick");
                // The click only asks the server through setLocked; the switch changes in
                // onCompleted, and only on success.
                if (isLocked()) {
                    setLocked(false);
                } else {
                    setLocked(true);
                }
            }
        });
        result.add(customSwitchCard);
        result.add(helper.getTriggerCard(activity));

        return result;
    }

    @Override
    public List<Card> getSettingCards(final Activity activity) {
        List<Card> result = super.getSettingCards(activity);
        if (result == null) {
            result = new ArrayList<>();
        }


        final CustomListCard customListCard = new CustomListCard(activity);
        customListCard.setTitle("报警记录:");
        // The adapter starts empty so the card can show at once. The cast needs an UmengActivity,
        // which the rows use to open the record fragment.
        customListCard.setAdapter(new MyAdapter(new ArrayList<AlarmInfo>(), LayoutInflater.from(activity), (UmengActivity) activity));

        // The alarm list is fetched with 0 on a background thread, so this card is returned before
        // the fetch finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AlarmInfo> alarmInfos = YingshiUtil.getAlarmList(YingShiCamera.this, 0);
                if (alarmInfos != null) {
                    // Adapter changes are posted to the main looper because Android views may only
                    // be changed on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MyAdapter adapter = (MyAdapter) customListCard.getAdapter();
                            adapter.setValues(alarmInfos);
                            adapter.notifyDataSetChanged();
                            //make the card show
                            CustomBusProvider.DeviceStatusChanged();
                        }
                    });
                } else {
                    // On a null result only the description changes, and the list stays empty.
                    customListCard.setDescription("获取文件失败");
                }

            }
        }).start();


        result.add(customListCard);
        return result;
    }

    /**
     * Reuses the device config dialog layout: the room field takes the code under the
     * yingshi_encypt_notice hint, and the device field is hidden.
     */
    public static void getYingshiEncypt(Context context, final IOnStringGot onStringGot) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_configdevice, null);
        final AutoCompleteTextView atRoom = (AutoCompleteTextView) v.findViewById(R.id.et_rooms);
        TextInputLayout textInputLayout = (TextInputLayout) v.findViewById(R.id.roomswrapper);
        textInputLayout.setHint(MyApplication.context.getString(R.string.yingshi_encypt_notice));
        AutoCompleteTextView atdevices = (AutoCompleteTextView) v.findViewById(R.id.et_devices);
        atdevices.setVisibility(View.GONE);

        DialogInfo.showTwoBtnDialog(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String room = atRoom.getText().toString();
                // Empty input shows a toast and keeps the dialog open; otherwise the callback runs
                // first and the dialog is then dismissed.
                if (ToolUtil.isEmpty(room)) {
                    DialogInfo.ShowToast("请输入验证码");
                } else {
                    onStringGot.onStringGet(room);
                    DialogInfo.dismissDialog();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel dismisses without calling the callback.
                DialogInfo.dismissDialog();
            }
        }, v, context.getString(R.string.yingshi_encypt_title));

    }

    /**
     * Null for instances built from a mac.
     */
    public CameraInfo getCameraInfo() {
        return info;
    }

    /**
     * Read by the next start or getLayout call; a surface that is already sized is not changed.
     */
    public void setmOrientation(int mOrientation) {
        this.mOrientation = mOrientation;
    }

    /**
     * Works like start's sizing, but the available area is scaled by ratio first; for example,
     * portrait 1080x1920 with a 120 bar and ratio 0.5 gives 540x900, while the reference stays
     * 1080x607.
     */
    public RelativeLayout.LayoutParams getLayout(float ratio) {
        int screenWidth = 0;
        int screenHeight = 0;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            screenWidth = mLocalInfo.getScreenWidth();
        } else {
            screenWidth = mLocalInfo.getScreenWidth() - mLocalInfo.getNavigationBarHeight();
        }
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            screenHeight = mLocalInfo.getScreenHeight() - mLocalInfo.getNavigationBarHeight();
        } else {
            screenHeight = mLocalInfo.getScreenHeight();
        }
        RelativeLayout.LayoutParams remoteplaybackSvlp = Utils.getPlayViewLp(mRealRatio, mOrientation,
                mLocalInfo.getScreenWidth(), (int) (mLocalInfo.getScreenWidth() * mRealRatio), (int) (screenWidth * ratio), (int) (screenHeight * ratio));
        return remoteplaybackSvlp;

    }

    @Override
    public boolean isLocked() {
        boolean result = false;
        if (info != null) {
            // Logs the raw defence value on every call.
            LogManager.e("" + info.getDefence());
            result = info.getDefence() == 1;
        }

        return result;
    }

    @Override
    public void setLocked(boolean isLocked) {
        final boolean lock = isLocked;
        // The server is sent 1 or 0 for the device serial. The cached defence changes only in
        // onCompleted, so isLocked reports the old value until then.
        Observable observable = YingshiUtil.updateDefance(info.getDeviceSerial(), isLocked ? 1 : 0);
        observable.subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                YingShiCamera.this.info.setDefence(lock ? 1 : 0);
                LogManager.e("设置成功");
                // The card refresh and status event happen only once getShowingCards has built a
                // card.
                if (customSwitchCard != null) {
                    customSwitchCard.setChecked(lock);
                    CustomBusProvider.DeviceStatusChanged();
                }


            }

            @Override
            public void onError(Throwable throwable) {
                LogManager.e("设置失败" + throwable.getMessage());
                // On failure, both the cached info and the card stay as they were.
                DialogInfo.ShowToast("设置失败");
            }

            @Override
            public void onNext(Object o) {

            }

        });
    }

    @Override
    public List<EventType> getSupportTriggerList() {
        // The three trigger methods pass straight to helper, whose list holds only the static
        // types entry.
        return helper.getSupportTriggerList();
    }

    @Override
    public void onTrigger(String type) {
        helper.onTrigger(type);
    }

    @Override
    public void setTriggerListener(String type, onInfoBack listener) {
        helper.setTriggerListener(type, listener);
    }


    /**
     * Rows for alarm records. setValues swaps the whole list, so the caller must call
     * notifyDataSetChanged afterwards, as getSettingCards does.
     */
    private class MyAdapter extends BaseAdapter {

        List<AlarmInfo> values;
        LayoutInflater inflater;
        UmengActivity activity;

        public MyAdapter(List<AlarmInfo> values, LayoutInflater inflater, UmengActivity activity) {
            this.values = values;
            this.inflater = inflater;
            this.activity = activity;

        }

        public void setValues(List<AlarmInfo> values) {
            this.values = values;
        }

        @Override
        public int getCount() {
            return values.size();
        }

        @Override
        public Object getItem(int position) {
            return values.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only new rows are inflated; recycled rows reuse the ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            holder.bindValue(position);


            return convertView;
        }

        private class ViewHolder {
            private View view;
            private TextView title;
            private TextView subtitle;
            private ImageView imageView;

            public ViewHolder(View view) {
                this.view = view;
                title = (TextView) view.findViewById(R.id.list_item_tv);
                subtitle = (TextView) view.findViewById(R.id.list_item_sub_tv);
                subtitle.setVisibility(View.VISIBLE);
                imageView = (ImageView) view.findViewById(R.id.list_item_image);
            }

            public void bindValue(int position) {
                // The row shows the alarm name and the alarm start string. A click opens a
                // YingshiRecordFragment for this camera at that start, and any exception is only
                // logged.
                final AlarmInfo info = values.get(position);
                title.setText(info.getAlarmName());
                subtitle.setText(info.getAlarmStart());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        try {
                            YingshiRecordFragment recordFragment = new YingshiRecordFragment(YingShiCamera.this, (info.getAlarmStart()));
                            activity.changeFragmentBack(recordFragment);

                        } catch (Exception e) {
                            LogManager.printStackTrace(e);
                        }
                    }
                });
            }
        }
    }

    /**
     * The same row pattern over RemoteFileInfo items, showing the file name and formatted start
     * time; its row click does nothing.
     */
    private class MyLocalFileAdapter extends BaseAdapter {

        List<RemoteFileInfo> values;
        LayoutInflater inflater;
        UmengActivity activity;

        public MyLocalFileAdapter(List<RemoteFileInfo> values, LayoutInflater inflater, UmengActivity activity) {
            this.values = values;
            this.inflater = inflater;
            this.activity = activity;

        }

        public void setValues(List<RemoteFileInfo> values) {
            this.values = values;
        }

        @Override
        public int getCount() {
            return values.size();
        }

        @Override
        public Object getItem(int position) {
            return values.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            holder.bindValue(position);


            return convertView;
        }

        private class ViewHolder {
            private View view;
            private TextView title;
            private TextView subtitle;
            private ImageView imageView;

            public ViewHolder(View view) {
                this.view = view;
                title = (TextView) view.findViewById(R.id.list_item_tv);
                subtitle = (TextView) view.findViewById(R.id.list_item_sub_tv);
                subtitle.setVisibility(View.VISIBLE);
                imageView = (ImageView) view.findViewById(R.id.list_item_image);
            }

            public void bindValue(int position) {
                final RemoteFileInfo info = values.get(position);
                title.setText(info.getFileName());
                // The start Calendar is turned into milliseconds and formatted with a pattern that
                // includes milliseconds and a zone offset.
                subtitle.setText(TimeUtil.formatTime("yyyy-MM-dd'T'HH:mm:ss.SSSZ", (info.getStartTime().getTimeInMillis())));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }

    /**
     * Handles messages on the looper given to its constructor and turns SDK and internal codes
     * into listener calls.
     */
    class MyHandler extends Handler {

        final WeakReference<YingShiCamera> _camera;

        MyHandler(YingShiCamera activity, Looper looper) {
            super(looper);
            _camera = new WeakReference<YingShiCamera>(activity);
        }

        @Override
        public void handleMessage(Message msg) {


            super.handleMessage(msg);

            // 200 arrives every second, so it is left out of the log.
            if (msg.what != 200)
                LogManager.e("realplay msg " + msg.what + " |" + msg.arg1 + "|" + msg.arg2);
            switch (msg.what) {
                // Codes 100, 125, 126 and 127 all reach the listener as 100, with 20, 40, 60 and
                // 80 as the second value.
                case 100:
                    if (mChange != null)
                        mChange.onCameraStatusChange(100, 20, null);
                    break;
                case 127:
                    if (mChange != null) {
                        mChange.onCameraStatusChange(100, 80, null);
                        // Sound is closed only when a listener is set.
                        openVoice(false);
                    }
                    break;
                case 125:
                    if (mChange != null) {
                        mChange.onCameraStatusChange(100, 40, null);
                    }
                    break;
                case 126:
                    if (mChange != null) {
                        mChange.onCameraStatusChange(100, 60, null);
                    }
                    break;
                //计时器更新
                case 200:
                    if (mChange != null)
                        mChange.onCameraStatusChange(msg.what, 0, null);
                    // Each tick reports (200, 0, null) and re-posts itself through the outer
                    // mHandler after 1000 ms, so the loop ends only when message 200 is removed.
                    mHandler.sendEmptyMessageDelayed(msg.what, 1000);
                    break;
                //需要输入视频加密验证码
                case 112:
                    // The prompt needs the surface's context; without a surface the message is
                    // dropped.
                    if (mSurfaceView != null) {
                        Context context = mSurfaceView.getContext();

                        getYingshiEncypt(context, new IOnStringGot() {
                            @Override
                            public void onStringGet(String string) {
                                // Restarts play on the same manager and camera id with the entered
                                // code.
                                mRealPlayerHelper.startRealPlayTask(mRealPlayMgr, info.getCameraId(), string);
                            }
                        });


                    }
                    break;
                //其它消息（如播放失败）回调给界面
                default:
                    // Any other code goes to the listener with its own what, 0 and the text of
                    // obj, or null when obj is null.
                    String msgString = null;
                    // Error 20005 shows a toast and, while a surface is attached, starts token
                    // validation using the surface's context.
                    if (msg.arg1 == 20005) {
                        DialogInfo.ShowToast("播放失败，需要重新验证");
                        if (mSurfaceView != null)
                            YingshiUtil.validateToken(mSurfaceView.getContext());
                    }
                    if (msg.obj != null)
                        msgString = msg.obj.toString();

                    if (mChange != null)
                        mChange.onCameraStatusChange(msg.what, 0, msgString);
                    break;
            }
        }
    }


}

/*
 * Shows a home screen that plays a live camera stream, lists stored event records grouped by day,
 * reports door sensor and bulb states, and toggles an alert flag through IFTTT requests. Lifecycle
 * callbacks and bus events (DevicesUpdated, DevicesStatus) reload state through onDeviceupdate and
 * updateData. Both of those end in updateUI, which syncs icons with the boolean flags. The live
 * camera and every recorded-video player report to the single onCameraStatusChange listener, which
 * moves the loading, playing, recording and talking flags. RecordItemClickListener and the
 * date/time picker listeners start recorded playback by writing directly into this fragment's
 * package-level fields.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.StringUtil;
import com.renbenix.mainaplication.FragmentActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.RecordModel;
import com.renbenix.mainaplication.inf.ICamare;
import com.renbenix.mainaplication.inf.IOnCameraStatusChange;
import com.renbenix.mainaplication.net.IFTTT;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.notify.events.DevicesUpdated;
import com.renbenix.mainaplication.notify.events.ValueUpdated;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.finder.HuanTengFounder;
import com.renbenix.mainaplication.thirdpart.huanteng.HTBulbs;
import com.renbenix.mainaplication.thirdpart.huanteng.HTDoorSensor;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class HongMainPageFragment extends UmengFragment {
    @Bind(R.id.shade)
    View shade;
    @Bind(R.id.settingbtn)
    ImageButton settingbtn;
    @Bind(R.id.realplay_sv)
    SurfaceView realplaySv;
    @Bind(R.id.progressBarCircularIndeterminate)
    ProgressBarCircularIndeterminate progressBarCircularIndeterminate;
    @Bind(R.id.realplay_loading_tv)
    TextView realplayLoadingTv;
    @Bind(R.id.realplay_loading_pb_ly)
    LinearLayout realplayLoadingPbLy;
    @Bind(R.id.video_play)
    ImageView videoPlay;
    @Bind(R.id.video_talk)
    ImageView videoTalk;
    @Bind(R.id.video_screenshot)
    ImageView videoScreenshot;
    @Bind(R.id.video_movie_cut)
    ImageView videoMovieCut;
    @Bind(R.id.video_stop)
    ImageView videoStop;
    @Bind(R.id.video_fullscreen)
    ImageView videoFullscreen;
    @Bind(R.id.vide_control)
    LinearLayout videControl;
    @Bind(R.id.RecordTv)
    TextView RecordTv;
    @Bind(R.id.play_content)
    RelativeLayout playContent;
    @Bind(R.id.doorsensorstatus)
    TextView doorsensorstatus;
    @Bind(R.id.setimage)
    ImageView setimage;
    @Bind(R.id.notice)
    ImageView notice;
    @Bind(R.id.setaction)
    RelativeLayout setaction;
    @Bind(R.id.cancleimage)
    ImageView cancleimage;
    @Bind(R.id.notice2)
    ImageView notice2;
    @Bind(R.id.cancel_action)
    RelativeLayout cancelAction;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.fabBtn)
    FloatingActionButton fabBtn;
    @Bind(R.id.fabBtn2)
    FloatingActionButton fabBtn2;
    /**
     * The live camera. onDeviceupdate picks it from the connected devices. onStop and the
     * listener's 127 and 128 branches clear it, so the next onDeviceupdate selects a camera again.
     */
    YingShiCamera camera;

    /**
     * The player for recorded video. RecordItemClickListener and RecordTimeSetListener stop the
     * previous player and replace it; onStopClick stops it together with the live camera.
     */
    ICamare recoardCamera;
    /**
     * Incremented on every 200 event and held at 6 once it passes 5.
     */
    private int mCaptureDisplaySec = 0;
    /**
     * The seconds shown in RecordTv. The 107 branch resets it to 0 and each 200 event adds one
     * while isCameringVideo is true.
     */
    private int mRecordSecond = 0;
    private boolean WarningStatus;
    private boolean isCameringVideo;
    private boolean isVoiceTalking;
    private boolean isLightOpen;
    /**
     * updateUI does nothing while this is false; it is true only between onResume and onPause.
     */
    boolean isResumed;
    /**
     * Set when a start is requested and cleared when the listener reports 102, 124 or 125, or when
     * playback is stopped; while it is true updateUI shows the loading layout.
     */
    boolean isPareparePlaying;
    boolean isPlaying;
    private MyAdapter adapter;
    private StickyRecyclerHeadersDecoration dorcration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params written on the XML root are not applied.
        View view = inflater.inflate(R.layout.hong_main_page, null);
        ButterKnife.bind(this, view);
        // Set only after binding, so updateUI, which returns early while this is false, touches
        // only bound fields.
        viewInited = true;
        // Asks IFTTT to turn the alert on. The pref is written only after the request succeeds, so
        // notice and notice2 follow the server result and not the tap.
        setaction.setOnClickListener(v -> {
            LogManager.e("set clicked");
            IFTTT.setWarningStatus(true, new IOnRequsetDone<JSONObject>() {
                @Override
                public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                    LogManager.e("set done");
                    if (mode) {
                        MyApplication.mBaseContext.setPrefBoolean("PKEY_IFTTT_ALERT_WARNING", true);
                        updateUI(null);
                    } else {
                        // On failure the response body is shown if present, otherwise the error
                        // object. If both are null, only the log line runs.
                        if (jsonObject != null) {
                            DialogInfo.ShowToast(jsonObject.toString());
                        } else if (errormesg != null) {
                            DialogInfo.ShowToast(errormesg.toString());
                        }
                        LogManager.e("error:" + errormesg + "|" + jsonObject);
                    }
                }
            });
        });
        // This mirrors setaction with false: on success the pref becomes false and updateUI shows
        // notice2 instead of notice.
        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.e("cancel clicked");
                IFTTT.setWarningStatus(false, new IOnRequsetDone<JSONObject>() {
                    @Override
                    public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                        LogManager.e("cancel done");
                        if (mode) {
                            MyApplication.mBaseContext.setPrefBoolean("PKEY_IFTTT_ALERT_WARNING", false);
                            updateUI(null);
                        } else {
                            if (jsonObject != null) {
                                DialogInfo.ShowToast(jsonObject.toString());
                            } else if (errormesg != null) {
                                DialogInfo.ShowToast(errormesg.toString());
                            }
                            LogManager.e("error:" + errormesg + "|" + jsonObject);
                        }
                    }
                });
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The list must be loaded before the adapter is attached, because getItemCount and the
        // holders read recordModels directly.
        recordModels = AllRecordDB.getInstance().selectRecord();

        adapter = new MyAdapter(inflater);
        // The decoration draws sticky day headers from the adapter's getHeaderId.
        // invalidateHeaders drops its cached header views so they are rebuilt from the current
        // list.
        dorcration = new StickyRecyclerHeadersDecoration(adapter);
        dorcration.invalidateHeaders();
        recyclerView.addItemDecoration(dorcration);
        recyclerView.setAdapter(adapter);
        fabBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the connected YingShiCamera devices in manager order, so a dialog index
                // maps straight back to camares.
                final List<YingShiCamera> camares = new ArrayList<YingShiCamera>();
                List<DeviceObjs> objses = ThirdPartDeviceManager.getInstance().getConnectDevices();
                for (DeviceObjs obj : objses) {
                    if (obj instanceof YingShiCamera) {
                        camares.add((YingShiCamera) obj);
                    }
                }
                // No camera gives a toast, one camera goes straight to the date picker, and more
                // than one camera first asks which to use.
                if (camares.size() == 0) {
                    DialogInfo.ShowToast("没有可用摄像头");
                } else {
                    if (camares.size() == 1) {
                        playRecordVideo(camares.get(0));
                    } else if (camares.size() > 1) {
                        List<String> camerasmacs = new ArrayList<String>();
                        for (YingShiCamera camera : camares) {
                            camerasmacs.add(camera.getName() + " " + camera.getMac());
                        }
                        // Each entry is name plus space plus mac, listed in the same order as
                        // camares, so which indexes the chosen camera.
                        DialogInfo.showListDialog(getActivity(), "请选择要播放的摄像头", camerasmacs, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                playRecordVideo(camares.get(which));
                            }
                        });
                    }
                    // Looks up a date picker under the tag that playRecordVideo uses and dismisses
                    // it if one is found.
                    CalendarDatePickerDialog rpd = (CalendarDatePickerDialog) getFragmentManager().findFragmentByTag("CalendarDatePickerDialog");
                    if (rpd != null) rpd.dismiss();
                }
            }
        });
        // Opens FragmentActivity with HongSettingPage's class name in the className extra.
        settingbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.e(HongSettingPage.class.getName());
                Intent intent = new Intent();
                intent.setClass(
                        HongMainPageFragment.this.getActivity(),
                        com.renbenix.mainaplication.FragmentActivity.class);
                intent.putExtra("className", HongSettingPage.class.getName());
                startActivity(intent);
            }
        });
        // Fills the list, door sensor text and bulb icon now. Its closing updateUI call returns
        // early, because isResumed stays false until onResume.
        updateData(null);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogManager.e("onConfigurationChanged" + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
        LogManager.e("onConfigurationChanged" + newConfig.orientation);
        // In landscape the player takes the whole display minus the status bar, whose height is
        // taken as the top of the visible window frame.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Point point = new Point();
            // 获得状态栏高度
            Rect frame = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // Example: a 1920x1080 landscape display with frame.top 72 gives the surface and its
            // container a size of 1920x1008.
            int statusBarHeight = frame.top;
            getActivity().getWindowManager().getDefaultDisplay().getSize(point);
            RelativeLayout.LayoutParams realPlaySvlp = new RelativeLayout.LayoutParams(point.x, point.y - statusBarHeight);
            realplaySv.setLayoutParams(realPlaySvlp);
            LinearLayout.LayoutParams contentparam = new LinearLayout.LayoutParams(point.x, point.y - statusBarHeight);
            contentparam.gravity = Gravity.FILL_VERTICAL;
            playContent.setLayoutParams(contentparam);
        } else {
            Point point = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(point);
            // In portrait the height is width times 0.5625. For example, a width of 1080 gives
            // 607.5, which is truncated to 607.
            RelativeLayout.LayoutParams realPlaySvlp = new RelativeLayout.LayoutParams(point.x, (int) (point.x * 0.5625f));
            realplaySv.setLayoutParams(realPlaySvlp);
            LinearLayout.LayoutParams contentparam = new LinearLayout.LayoutParams(point.x, (int) (point.x * 0.5625f));
            contentparam.gravity = Gravity.FILL_VERTICAL;
            playContent.setLayoutParams(contentparam);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Registered here and unregistered in onPause, so the @Subscribe handlers run only while
        // the fragment is resumed.
        CustomBusProvider.register(this);
        updateData(null);
        if (adapter != null) {
            dorcration.invalidateHeaders();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        isResumed = false;
        CustomBusProvider.unregister(this);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Picks a camera and sets the door sensor text before onResume. The updateUI call inside
        // is skipped because isResumed is still false.
        onDeviceupdate(null);
    }

    @Override
    public void onStop() {
        // Playback is stopped before camera is nulled, so the stop still reaches the running
        // camera and detaches the listener.
        if (isPareparePlaying || isPlaying) {
            onStopClick();
        }
        LogManager.e("onstop");
        // Clearing camera makes the onDeviceupdate in onStart select again, which picks up a
        // changed default camera mac.
        camera = null;
        super.onStop();
    }

    @Subscribe
    public void onDeviceupdate(DevicesUpdated args) {
        List<DeviceObjs> objses = ThirdPartDeviceManager.getInstance().getConnectDevices();
        String mac = MyApplication.mBaseContext.getPrefString("PKEY_DEFAULT_CAMERA_MAC");
        if (camera != null) {
            LogManager.e(objses.size() + "|" + mac + "|" + camera.getMac());
        }
        // Searches again when there is no camera or the default mac has changed. The loop does not
        // break, so with an empty mac the last YingShiCamera in the list wins. With a mac set,
        // only the matching one is taken; if nothing matches, camera keeps its previous value.
        if (camera == null || !camera.getMac().equals(mac)) {
            LogManager.e("" + objses.size());
            for (DeviceObjs obj : objses) {
                if (obj instanceof YingShiCamera) {
                    if (StringUtil.isEmpty(mac) || mac.equals(obj.getMac())) {
                        camera = ((YingShiCamera) obj);
                    }
                    LogManager.e(obj.getMac() + "|" + mac);
                }
            }
        }
        // The play button stays hidden while a start is pending or playing.
        if (isPareparePlaying || isPlaying) {
            videoPlay.setVisibility(View.GONE);
        } else {
            videoPlay.setVisibility(View.VISIBLE);
        }
        updateUI(null);
        // Builds one entry per sensor: name, state, comma. This method reads isLocked() while
        // updateData reads getStatus(). Example: A connected and locked plus B offline gives
        // "幻腾门磁当前状态: A打开,B离线,".
        List<HTDoorSensor> doorSensors = HuanTengFounder.getDoorSensors();
        String s = "幻腾门磁当前状态: ";
        for (HTDoorSensor sensor : doorSensors) {
            s += sensor.getName();
            if (sensor.isConnect()) {
                if (sensor.isLocked()) {
                    s += "打开";
                } else {
                    s += "关闭";
                }
            } else {
                s += "离线";
            }
            s += ",";
        }
        doorsensorstatus.setText(s);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private boolean viewInited = false;

    /**
     * Syncs icons with the flags. It runs only when resumed and bound, so IFTTT callbacks that
     * finish after onPause change nothing on screen.
     */
    public void updateUI(ValueUpdated valueUpdated) {
        if (!isResumed || !viewInited) return;
        if (notice2 != null && notice != null) {
            LogManager.e("~" + mBaseContext.getPrefBoolean("PKEY_IFTTT_ALERT_WARNING", true));
            // After this block exactly one of notice and notice2 is visible, chosen by the stored
            // IFTTT alert pref.
            if (mBaseContext.getPrefBoolean("PKEY_IFTTT_ALERT_WARNING")) {
                notice.setVisibility(View.VISIBLE);
                notice2.setVisibility(View.GONE);
            } else {
                notice2.setVisibility(View.VISIBLE);
                notice.setVisibility(View.GONE);
            }
        }
        if (isCameringVideo) {
            videoMovieCut.setImageResource(R.drawable.new_mainpage_video_moviecut_choosed_icon);
        } else {
            videoMovieCut.setImageResource(R.drawable.new_mainpage_video_moviecut_normal_icon);
        }
        if (isVoiceTalking) {
            videoTalk.setImageResource(R.drawable.new_mainpage_video_record_choosed_icon);
        } else {
            videoTalk.setImageResource(R.drawable.new_mainpage_video_record_normal_icon);
        }
        if (isPareparePlaying) {
            realplayLoadingPbLy.setVisibility(View.VISIBLE);
        } else {
            realplayLoadingPbLy.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void updateData(DevicesStatus valueUpdated) {
        recordModels = AllRecordDB.getInstance().selectRecord();
        LogManager.e(recordModels.size() + "  ~~~");
        List<HTDoorSensor> doorSensors = HuanTengFounder.getDoorSensors();
        if (adapter != null) {
            dorcration.invalidateHeaders();
            adapter.notifyDataSetChanged();
        }
        String s = "幻腾门磁当前状态: ";
        for (HTDoorSensor sensor : doorSensors) {
            s += sensor.getName();
            if (sensor.isConnect()) {
                if (sensor.getStatus()) {
                    s += "打开";
                } else {
                    s += "关闭";
                }
            } else {
                s += "离线";
            }
            s += ",";
        }
        doorsensorstatus.setText(s);
        // Reset first, then set true at the first bulb that reports open. With no bulbs it stays
        // false and the off icon is shown, which also decides what the next onFabClick does.
        isLightOpen = false;
        for (HTBulbs bulbs : HuanTengFounder.getBulbs()) {
            if (bulbs.isOpened()) {
                LogManager.e(bulbs.getMac() + "|" + bulbs.isOpened());
                isLightOpen = true;
                break;
            } else {
                LogManager.e(bulbs.getMac() + "|" + bulbs.isOpened() + "~~~~~");
            }
        }
        if (isLightOpen) {
            fabBtn.setImageResource(R.drawable.ic_light_bulb_on);
        } else {
            fabBtn.setImageResource(R.drawable.ic_light_bulb_off);
        }
        updateUI(null);
    }

    /**
     * One listener shared by the live camera and every recorded player. Each branch only changes
     * flags and views, and many leave the icon refresh to the next updateUI call.
     */
    final IOnCameraStatusChange onCameraStatusChange = new IOnCameraStatusChange() {
        @Override
        public void onCameraStatusChange(int type, int Value, String content) {
            LogManager.e("type" + type);
            switch (type) {
                case 100:
                    // Shows Value with a percent sign, so 40 becomes "40%".
                    if (realplayLoadingTv != null) {
                        realplayLoadingTv.setText(Value + "%");
                    }
                    break;
                case 102:
                case 124:
                // These three codes are handled alike: hide the loading layout, leave the pending
                // state for playing, and show the controls.
                case 125: {
                    realplayLoadingPbLy.setVisibility(View.GONE);
                    isPlaying = true;
                    isPareparePlaying = false;
                    videControl.setVisibility(View.VISIBLE);
                }
                break;
                case 103:
                    // Shows the failure text with content appended. onStopClick then stops both
                    // players and restores the idle layout.
                    DialogInfo.ShowToast(getString(R.string.camera_play_fail) + content);
                    isPlaying = false;
                    isPareparePlaying = false;
                    onStopClick();
                    break;
                case 105:
                    DialogInfo.ShowToast(getString(R.string.camera_set_play_mode_sucess));
                    break;
                case 106:
                    DialogInfo.ShowToast(getString(R.string.camera_set_playmode_fail));
                    break;
                case 107:
                    // 录像开始
                    isCameringVideo = true;
                    // The recording flag is set here rather than in onRecordClick, so the record
                    // icon changes only once the camera reports. The timer label restarts at
                    // 00:00.
                    RecordTv.setText("00:00");
                    RecordTv.setVisibility(View.VISIBLE);
                    mRecordSecond = 0;

                    break;
                case 108:
                    DialogInfo.ShowToast(getString(R.string.camera_capture_video_fail));
                    isCameringVideo = false;
                    RecordTv.setVisibility(View.GONE);
                    break;
                case 109:
                    // The success toast appears only when content is non-null.
                    if (content != null) {
                        DialogInfo.ShowToast(getString(R.string.camera_take_picture_sucess));
                    }
                    break;
                case 110:
                    DialogInfo.ShowToast(getString(R.string.camera_take_picture_fail));
                    break;
                case 111:
                    // This clears only isPlaying; isPareparePlaying and the controls keep their
                    // state.
                    isPlaying = false;
                    DialogInfo.ShowToast(getString(R.string.camera_play_secretcode_error));
                    break;
                case 112:
                    DialogInfo.ShowToast(getString(R.string.camera_play_secretcode_error));
                    isPlaying = false;
                    break;
                case 113:
                    //开始语音对讲
                    isVoiceTalking = true;
                    break;
                case 114:
                    DialogInfo.ShowToast(getString(R.string.camera_realtime_talk_fail));
                    isVoiceTalking = false;
                    break;
                case 115:
                    //停止语音对讲
                    isVoiceTalking = false;
                    break;
                case 127: {
                    // Drops the camera, restores the idle layout and lets onDeviceupdate choose a
                    // camera again.
                    camera = null;
                    updateStopUI();
                    updateUI(null);
                    onDeviceupdate(null);
                    break;
                }
                case 128: {

                    // Does the same as 127 and also toasts content.
                    updateStopUI();
                    camera = null;
                    onDeviceupdate(null);
                    DialogInfo.ShowToast(content);
                    break;
                }
                case 200:
                    // Per tick: the capture counter stops at 6, and the record timer advances one
                    // second only while recording. Example: 65 ticks give "01:05".
                    mCaptureDisplaySec++;
                    if (mCaptureDisplaySec > 5) {
                        mCaptureDisplaySec = 6;
                    }
                    if (isCameringVideo) {
                        mRecordSecond++;
                        RecordTv.setText(getRecordTime(mRecordSecond));
                    }
                    updateUI(null);
                    break;
                default:
                    break;
            }
        }
    };

    @OnClick(R.id.video_play)
    public void onStartClick() {
        // Without a camera only a toast appears. Otherwise the loading state and surface are shown
        // before start so the surface is visible when the camera draws into it.
        if (camera != null) {
            isPareparePlaying = true;
            videControl.setVisibility(View.VISIBLE);
            realplaySv.setVisibility(View.VISIBLE);
            shade.setVisibility(View.GONE);
            videoPlay.setVisibility(View.GONE);
            camera.start(realplaySv);
            camera.setOnstatusListen(onCameraStatusChange);
        } else {
            DialogInfo.ShowToast("设备未连接");
        }
    }

    /**
     * Switches every connected HTBulbs device according to the cached isLightOpen, not to each
     * bulb's own state. The icon and flag change at once without waiting for the bulbs.
     */
    @OnClick(R.id.fabBtn)
    public void onFabClick() {
        if (isLightOpen) {
            for (DeviceObjs objs : ThirdPartDeviceManager.getInstance().getConnectDevices()) {
                if (objs instanceof HTBulbs) {
                    ((HTBulbs) objs).shutdown();
                }
            }
            fabBtn.setImageResource(R.drawable.ic_light_bulb_off);
        } else {
            for (DeviceObjs objs : ThirdPartDeviceManager.getInstance().getConnectDevices()) {
                if (objs instanceof HTBulbs) {
                    ((HTBulbs) objs).open();
                }
            }
            fabBtn.setImageResource(R.drawable.ic_light_bulb_on);
        }
        // Flipped after the loops, so the next tap does the opposite until updateData recomputes
        // the flag from the bulbs.
        isLightOpen = !isLightOpen;
    }

    @OnClick(R.id.video_stop)
    public void onStopClick() {
        // Stops both the live camera and the recorded player and detaches the listener, so events
        // that arrive later no longer reach this fragment.
        if (camera != null) {
            camera.stop();
            camera.setOnstatusListen(null);
        }
        if (recoardCamera != null) {
            recoardCamera.stop();
            recoardCamera.setOnstatusListen(null);
        }
        updateStopUI();
        updateUI(null);
        // A landscape request, as set by onFullscreenClick, is turned back to portrait.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void updateStopUI() {
        // Resets to idle: both play flags are cleared, the surface and controls are hidden, and
        // the shade and play button are shown.
        isPlaying = false;
        isPareparePlaying = false;
        realplaySv.setVisibility(View.GONE);
        videControl.setVisibility(View.GONE);
        shade.setVisibility(View.VISIBLE);
        videoPlay.setVisibility(View.VISIBLE);
        realplayLoadingPbLy.setVisibility(View.GONE);
    }

    @OnClick(R.id.video_talk)
    public void ontalkClick() {
        if (camera != null) {
            // Requests the opposite of isVoiceTalking. The flag itself changes only in the
            // listener's 113, 114 and 115 branches.
            camera.voiceTalk(!isVoiceTalking);
        }
    }

    @OnClick(R.id.video_fullscreen)
    public void onFullscreenClick() {
        // Switches between the portrait and landscape request. Only the landscape branch resizes
        // the player, to the size the display reports right after the request.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Point point = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(point);
            RelativeLayout.LayoutParams realPlaySvlp = new RelativeLayout.LayoutParams(point.x, point.y);
            realplaySv.setLayoutParams(realPlaySvlp);
            LinearLayout.LayoutParams contentparam = new LinearLayout.LayoutParams(point.x, point.y);
            playContent.setLayoutParams(contentparam);
        }
    }

    @OnClick(R.id.video_screenshot)
    public void onCapScreenClick() {
        if (camera != null) {
            camera.capturePicture();
        }
    }

    @OnClick(R.id.video_movie_cut)
    public void onRecordClick() {
        if (camera != null) {
            // Stopping clears the flag and hides the timer at once, while starting waits for the
            // 107 event. In both cases updateUI refreshes the icon.
            if (isCameringVideo) {
                camera.captureVideo(false);
                isCameringVideo = false;
                RecordTv.setVisibility(View.GONE);
            } else {
                camera.captureVideo(true);
            }
        }
        updateUI(null);
    }

    private String getRecordTime(int allsecond) {
        // Hours are dropped and minutes and seconds are zero-padded. Example: 3725 becomes 125
        // after % 3600, shown as "02:05"; 3600 shows "00:00".
        allsecond = allsecond % 3600;
        int minitue = allsecond / 60;
        int second = allsecond % 60;

        return String.format("%02d:%02d", minitue, second);
    }

    /**
     * Replaced as a whole on every reload; the adapter and both holder types read it by position.
     */
    private List<RecordModel> recordModels = new ArrayList<RecordModel>();

    private void playRecordVideo(final YingShiCamera incomCamera) {
        // The date picker opens on today. This Calendar object is passed down to the date and time
        // listeners, which fill in the chosen moment.
        final Calendar calendar = Calendar.getInstance();
        CalendarDatePickerDialog timePickerDialog = CalendarDatePickerDialog.newInstance(new RecordDateSetListener(this, calendar, incomCamera),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        timePickerDialog.show(getFragmentManager(), "CalendarDatePickerDialog");
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView time;
        private TextView content;
        private ImageView timeline;

        public MyViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time);
            content = (TextView) itemView.findViewById(R.id.content);
            timeline = (ImageView) itemView.findViewById(R.id.timeline);
        }

        /**
         * Rows with a non-empty extra get underlined green text and a click listener that starts
         * recorded playback. Other rows clear the listener, because holders are reused for
         * different rows.
         */
        public void bindData(int postion) {
            RecordModel model = recordModels.get(postion);
            if (!StringUtil.isEmpty(model.extra)) {
                content.setOnClickListener(new RecordItemClickListener(HongMainPageFragment.this, model));
                content.setText(Html.fromHtml("<u><font color=#19c044> " + model.name + model.content + "</font></u>"));
            } else {
                content.setOnClickListener(null);
                content.setText(model.name + model.content);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(model.time);
            // Minutes are padded by formatting to width two and turning spaces into zeros, so
            // minute 5 becomes "05" and 9:05 shows as "9:05"; hours are not padded.
            time.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%2s", calendar.get(Calendar.MINUTE)).replaceAll(" ", "0"));
            // Position 0 gets the first-item timeline image; every other row gets the green one.
            if (postion == 0) {
                timeline.setBackgroundResource(R.drawable.ic_timeline_first);
            } else {
                timeline.setBackgroundResource(R.drawable.ic_timeline_green);
            }
        }
    }

    private class MyHeadViewHolder extends RecyclerView.ViewHolder {
        private TextView time;
        private TextView content;
        private TextView notice;

        public MyHeadViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.list_item_tv);

            notice = (TextView) itemView.findViewById(R.id.notice);
        }

        /**
         * The sticky decoration calls this with the position of the first item under the header,
         * so the label shows that record's month and day. MONTH counts from 0, hence the +1.
         */
        public void bindData(int postion) {
            RecordModel model = recordModels.get(postion);
            Calendar calendar = Calendar.getInstance();
            int dayinyear = calendar.get(Calendar.DAY_OF_YEAR);
            int year = calendar.get(Calendar.YEAR);
            Calendar yesterday = Calendar.getInstance();
            // Yesterday is found by adding -1 day, which rolls the year back on the first day of a
            // year; that is why both year and day of year are compared.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            calendar.setTimeInMillis(model.time);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            time.setText(month + "月" + day + "日");
            int modeldayinyear = calendar.get(Calendar.DAY_OF_YEAR);
            int modelyear = calendar.get(Calendar.YEAR);
            // Labels the header 今天 when the date equals today's and 昨天 when it equals yesterday's.
            // Other days get no label.
            if (dayinyear == modeldayinyear && year == modelyear) {
                notice.setVisibility(View.VISIBLE);
                notice.setText("今天");
            } else if (yesterday.get(Calendar.DAY_OF_YEAR) == modeldayinyear && yesterday.get(Calendar.YEAR) == modelyear) {
                notice.setVisibility(View.VISIBLE);
                notice.setText("昨天");
            } else {
                notice.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Supplies record rows and, through StickyRecyclerHeadersAdapter, one header per calendar day.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements StickyRecyclerHeadersAdapter<MyHeadViewHolder> {
        private LayoutInflater inflater;

        public MyAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.hong_list_item, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public long getHeaderId(int position) {
            RecordModel model = recordModels.get(position);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(model.time);
            int year = calendar.get(Calendar.YEAR);
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            return year * 1000 + day;
        }

        @Override
        public MyHeadViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            LogManager.e("~~~");
            View view = inflater.inflate(R.layout.hong_headview, parent, false);
            MyHeadViewHolder holder = new MyHeadViewHolder(view);
            return holder;
        }

        @Override
        public void onBindHeaderViewHolder(MyHeadViewHolder holder, int position) {
            LogManager.e("~~~");
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            // Reads the live field, so notifyDataSetChanged after a reload is enough to update the
            // count.
            return recordModels.size();
        }
    }
}

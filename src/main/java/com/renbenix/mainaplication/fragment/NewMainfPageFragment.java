/*
 * Drives a home screen with an air-sensor readout, a weather line, a horizontal strip of scenes,
 * an embedded device list and a live camera view with play, stop, talk, snapshot and record
 * controls. Button handlers call the current YingShiCamera, which reports back through
 * onCameraStatusChange. That listener sets the flags isPareparePlaying, isPlaying, isCameringVideo
 * and isVoiceTalking, and updateUI and the visibility code read them. A Handler that reposts
 * itself polls the air sensor every two seconds and applies weather text fetched in onResume. Bus
 * events, received between onResume and onPause, pick or replace the camera, and onPause stops
 * playback.
 */
package com.renbenix.mainaplication.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.callator.sup.common.utl.LocUtil;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.StringCallback;
import com.callator.sup.common.utl.StringUtil;
import com.callator.sup.common.utl.WeatherUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.SceneActivity;
import com.renbenix.mainaplication.db.DevicesDB;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.ScenesDB;
import com.renbenix.mainaplication.db.models.AirSensorApliace;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.Scenes;
import com.renbenix.mainaplication.inf.IOnCameraStatusChange;
import com.renbenix.mainaplication.inf.IOnSelectAction;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesUpdated;
import com.renbenix.mainaplication.notify.events.ValueUpdated;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMainfPageFragment extends UmengFragment {

    /**
     * Shade overlay: hidden while video is shown, made visible again by updateStopUI.
     */
    @Bind(R.id.shade)
    View shade;
    @Bind(R.id.realplay_sv)
    SurfaceView realplaySv;
    @Bind(R.id.weather)
    TextView weather;
    @Bind(R.id.modesIndicator)
    RecyclerView modesIndicator;

    @Bind(R.id.room)
    TextView room;
    @Bind(R.id.air_content)
    TextView airContent;
    @Bind(R.id.air_info)
    LinearLayout airInfo;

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
    @Bind(R.id.vide_control)
    LinearLayout videControl;
    @Bind(R.id.RecordTv)
    TextView RecordTv;
    @Bind(R.id.sub_fragment_container)
    FrameLayout subFragmentContainer;

    /**
     * Handler message codes: refreshValue is the air-sensor poll that reposts itself every two
     * seconds, and refreshWeather is a one-shot redraw of the stored weather text.
     */
    private final int refreshValue = 1;
    private final int refreshWeather = 2;


    /**
     * Playback has two phases: isPareparePlaying from the start click until the camera reports
     * ready, then isPlaying. updateStopUI clears both.
     */
    private boolean isPareparePlaying;
    private boolean isPlaying;
    /**
     * isVoiceTalking changes only on camera status reports. isCameringVideo becomes true only on
     * status 107 and is cleared locally when recording is stopped.
     */
    private boolean isVoiceTalking;
    private boolean isCameringVideo;
    private boolean isVoiceOpen;
    private AirSensorApliace airSensorApliace;
    ModesAdapter adapter;
    private int mCaptureDisplaySec = 0;// 拍摄时间计数秒
    private int mRecordSecond = 0;// 录制时间计数秒


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * isResumed and viewInited together gate updateUI. viewInited is true from binding in
     * onCreateView until onDestroyView.
     */
    boolean isResumed;
    private boolean viewInited = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_main_page, null);
        AllDevicesFragment allDevicesFragment = new AllDevicesFragment();
        // getFragmentManager is the manager hosting this fragment, not a child manager.
        // commitAllowingStateLoss avoids an exception if the commit lands after state has been
        // saved.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.sub_fragment_container, allDevicesFragment);
        fragmentTransaction.commitAllowingStateLoss();

        // Binding has to precede the lines below, which all dereference bound fields. The first
        // refreshValue message starts the polling loop.
        ButterKnife.bind(this, v);
        viewInited = true;
        handler.sendEmptyMessage(refreshValue);
        // Shows the last cached weather text until the fetch started in onResume replaces it.
        weather.setText(MyApplication.mBaseContext.getPrefString("PKEY_WEATHERINFO"));
        adapter = new ModesAdapter(LayoutInflater.from(getActivity()));
        modesIndicator.setAdapter(adapter);
        modesIndicator.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Called directly so the play button's visibility is right before any bus event arrives.
        onDataChange(null);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback while isResumed is still true, so updateUI inside onStopClick still
        // refreshes the icons. Unregistering means no bus events arrive while paused. The action
        // bar is shown again because onStartClick hides it.
        onStopClick();
        isResumed = false;
        CustomBusProvider.unregister(this);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();

    }

    @Subscribe
    public void onDataChange(DevicesUpdated updated) {
        // Decides the play button from stored device records: hidden when there is no
        // YINGSHI_CAMERA record, otherwise shown only when neither playing nor preparing. It never
        // assigns camera; onDeviceupdate does that.
        List<DeviceObjs> deviceObjses = new DevicesDB(MyApplication.context).selectByType(DeviceTypes.YINGSHI_CAMERA.name());
        if (deviceObjses == null || deviceObjses.size() == 0) {
            videoPlay.setVisibility(View.GONE);
        } else {
            if (!isPlaying && !isPareparePlaying) {
                videoPlay.setVisibility(View.VISIBLE);
            }
        }
    }


    @OnClick(R.id.video_play)
    public void onStartClick() {
        // Without a camera this only shows a toast and leaves the state unchanged.
        if (camera != null) {
            isPareparePlaying = true;
            videControl.setVisibility(View.VISIBLE);
            videoPlay.setVisibility(View.GONE);
            realplaySv.setVisibility(View.VISIBLE);
            weather.setVisibility(View.GONE);
            airInfo.setVisibility(View.GONE);
            shade.setVisibility(View.GONE);
            // The loading panel stays up until a ready status (102, 124 or 125) hides it. The
            // action bar is hidden for the video view until onPause shows it again.
            camera.start(realplaySv);
            camera.setOnstatusListen(onCameraStatusChange);
            realplayLoadingPbLy.setVisibility(View.VISIBLE);
            ((AppCompatActivity)getActivity()).getSupportActionBar().hide();

        } else {
            DialogInfo.ShowToast("设备未连接");

        }
    }

    @OnClick(R.id.video_stop)
    public void onStopClick() {
        // Even with no camera the UI is still reset to the stopped state.
        if (camera != null) {
            camera.stop();
            camera.setOnstatusListen(null);
        }
        updateStopUI();
        updateUI(null);

        // Playback may have rotated the screen; leaving it forces portrait again.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Runs after updateStopUI, which forced the play button visible, so the button is hidden
        // again when no camera record exists.
        onDataChange(null);
    }

    @Subscribe
    public void onDeviceupdate(DevicesUpdated updated) {
        // Fills camera only when none is set. The loop keeps overwriting, so the last
        // YingShiCamera in the list wins: for connected devices [A, B], both cameras, camera
        // becomes B.
        List<DeviceObjs> objses = ThirdPartDeviceManager.getInstance().getConnectDevices();
        if (camera == null) {
            LogManager.e(objses.size() + "");
            for (DeviceObjs obj : objses) {
                if (obj instanceof YingShiCamera) {
                    camera = (YingShiCamera) obj;
                }
            }

        }
        // The play button appears only when a camera exists and nothing is playing or preparing.
        if (camera != null && !isPareparePlaying && !isPlaying) {
            videoPlay.setVisibility(View.VISIBLE);
        } else {
            videoPlay.setVisibility(View.GONE);
        }
        updateUI(null);
    }

    /**
     * Resets the flags and views only; callers decide whether to stop the camera or drop it.
     */
    private void updateStopUI() {
        isPlaying = false;
        isPareparePlaying = false;
        realplaySv.setVisibility(View.GONE);
        videControl.setVisibility(View.GONE);
        shade.setVisibility(View.VISIBLE);
        videoPlay.setVisibility(View.VISIBLE);
        realplayLoadingPbLy.setVisibility(View.GONE);
        weather.setVisibility(View.VISIBLE);
        airInfo.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.video_talk)
    public void ontalkClick() {
        if (camera != null) {
            camera.voiceTalk(!isVoiceTalking);
        }
    }


    @OnClick(R.id.video_screenshot)
    public void onCapScreenClick() {
        if (camera != null) {
            camera.capturePicture();
        }
    }

    /**
     * Does nothing unless the fragment is resumed and its views are bound. Otherwise it sets both
     * icons from the flags and shows the loading panel only while preparing.
     */
    public void updateUI(ValueUpdated valueUpdated) {
        if (!isResumed || !viewInited) {
            return;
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

    @OnClick(R.id.video_movie_cut)
    public void onRecordClick() {
        if (camera != null) {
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

    /**
     * Backs ModesAdapter; onResume replaces the whole list, then notifies the adapter.
     */
    private List<Scenes> scenes = new ArrayList<Scenes>();

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        scenes = new ScenesDB(MyApplication.context).selectAll();
        adapter.notifyDataSetChanged();
        // Chained lookup: the location string is cached under PKEY_LOCINFO, then used to request
        // weather for that place.
        new LocUtil().getLocationInfo(new StringCallback() {
            @Override
            public void back(final String paramString) {
                MyApplication.mBaseContext.setPrefString("PKEY_LOCINFO", paramString);
                WeatherUtil.getWeather(paramString, new StringCallback() {
                    @Override
                    public void back(String weatherinfo) {
                        // Builds location, tab, weather, newline, temperature. Location "X",
                        // weather "Sunny" and temperature "20" give "X\tSunny\n20".
                        String basetext = "";
                        basetext += paramString;
                        basetext += "\t";
                        try {
                            JSONObject jsonObject = new JSONObject(weatherinfo);// 获取天气情况
                            String textweather = jsonObject.getString("weather");
                            basetext += textweather;
                            basetext += "\n";
                            String temperature = jsonObject.getString("temperature");
                            basetext += (temperature);
                            LogManager.e(basetext);
                            MyApplication.mBaseContext.setPrefString("PKEY_WEATHERINFO", basetext);
                            // The handler applies the text instead of the callback touching the
                            // view. If parsing throws, the cached text is left as it was.
                            handler.sendEmptyMessage(refreshWeather);

                        } catch (JSONException e) {
                            LogManager.printStackTrace(e);
                        }
                    }
                });
            }
        });
        // Registered last, after the scene list is loaded.
        CustomBusProvider.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the polling loop and makes updateUI a no-op before the fields are nulled. A
        // refreshWeather still queued checks weather for null.
        handler.removeMessages(refreshValue);
        viewInited = false;
        ButterKnife.unbind(this);
    }

    @Subscribe
    public void onCameraClick(YingShiCamera camera) {
        // The previous camera is stopped before the new one is stored. The UI is reset to
        // stopped and then playback starts.
        onStopClick();
        this.camera = camera;
        onStartClick();
    }

    private void updateUI() {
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

    }

    private YingShiCamera camera;

    private Scenes addScenes;

    /**
     * Installed by onStartClick and removed by onStopClick. It translates camera status codes into
     * the state flags and views.
     */
    private final IOnCameraStatusChange onCameraStatusChange = new IOnCameraStatusChange() {


        @Override
        public void onCameraStatusChange(int type, int value, String content) {
            LogManager.e("type" + type);
            // status codes reported by the camera
            switch (type) {
                case 102:
                case 124:
                case 125:
                    // Ready: the loading panel goes away and the state moves from preparing to
                    // playing.
                    realplayLoadingPbLy.setVisibility(View.GONE);
                    isPlaying = true;
                    isPareparePlaying = false;
                    videControl.setVisibility(View.VISIBLE);
                    break;
                case 100:
                    if (realplayLoadingTv != null) {
                        // value is shown as a percentage in the loading text.
                        realplayLoadingTv.setText(value + "%");
                    }
                    break;

                case 103:

                    // Playback failure: shows the failure text with content appended, then
                    // performs a full stop.
                    DialogInfo.ShowToast(getString(R.string.camera_play_fail) + content);
                    isPlaying = false;
                    isPareparePlaying = false;
                    onStopClick();

                    break;

                case 109:
                    if (content != null) {
                        DialogInfo.ShowToast(getString(R.string.camera_take_picture_sucess));
                    }
                    break;
                case 110:
                    DialogInfo.ShowToast(getString(R.string.camera_take_picture_fail));
                    break;
                case 107:

                    // Recording confirmed: the timer restarts from zero and is displayed.
                    isCameringVideo = true;
                    RecordTv.setText("00:00");
                    RecordTv.setVisibility(View.VISIBLE);
                    mRecordSecond = 0;

                    break;
                case 108:
                    DialogInfo.ShowToast(getString(R.string.camera_capture_video_fail));
                    isCameringVideo = false;
                    RecordTv.setVisibility(View.GONE);
                    break;

                case 113:
                    isVoiceTalking = true;
                    break;
                case 114:
                    DialogInfo.ShowToast(getString(R.string.camera_realtime_talk_fail));
                    isVoiceTalking = false;
                    break;

                case 112:
                    DialogInfo.ShowToast(getString(R.string.camera_play_secretcode_error));
                    isPlaying = false;
                    break;
                case 111:
                    isPlaying = false;
                    DialogInfo.ShowToast(getString(R.string.camera_play_secretcode_error));
                    break;
                case 115:
                    isVoiceTalking = false;
                    break;

                case 105:
                    DialogInfo.ShowToast(getString(R.string.camera_set_play_mode_sucess));
                    break;
                case 106:
                    DialogInfo.ShowToast(getString(R.string.camera_set_playmode_fail));
                    break;
                case 200:
                    // The counter climbs by one per 200 status and is clamped once above 5, so
                    // from then on it stays at 6.
                    mCaptureDisplaySec = mCaptureDisplaySec + 1;
                    if (mCaptureDisplaySec > 5) {
                        mCaptureDisplaySec = 6;
                    }
                    if (isCameringVideo) {
                        // While recording, each 200 status adds a second to the timer: after 65 of
                        // them RecordTv shows "01:05".
                        mRecordSecond++;
                        RecordTv.setText(getRecordTime(mRecordSecond));
                    }
                    updateUI(null);
                    break;
                case 127:
                    // Drops the camera and resets the UI. onDeviceupdate then rescans the
                    // connected devices and may pick up another camera.
                    camera = null;
                    updateStopUI();
                    updateUI(null);

                    onDeviceupdate(null);
                    break;
                case 128:
                    // Same reset as 127, with the camera's content message shown as a toast.
                    // onDeviceupdate also refreshes the icons.
                    updateStopUI();
                    camera = null;
                    onDeviceupdate(null);
                    DialogInfo.ShowToast(content);

                    break;

            }
        }


    };

    /**
     * One TextView per entry of the fragment's scenes list; the count follows whatever list is
     * current.
     */
    private class ModesAdapter extends RecyclerView.Adapter<ModelViewHolder> {

        private LayoutInflater inflater;

        public ModesAdapter(LayoutInflater inflater) {
            this.inflater = inflater;

        }

        @Override
        public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = (TextView) inflater.inflate(R.layout.mode_text, null);
            ModelViewHolder viewHolder = new ModelViewHolder(tv);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ModelViewHolder holder, int position) {
            // Reads the fragment's current scenes list, so a reload followed by
            // notifyDataSetChanged is enough to refresh.
            holder.bindData(scenes.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return scenes.size();
        }
    }

    private class ModelViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ModelViewHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }

        /**
         * Listeners are reassigned on every bind, so a recycled holder never keeps the previous
         * scene's actions.
         */
        public void bindData(final Scenes scenes) {
            textView.setText(scenes.getName());
            Drawable img = scenes.getDrawableImage();

            // setCompoundDrawables draws with the drawable's existing bounds, so the bounds must
            // be set first.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());

            textView.setCompoundDrawables(img, null, null, null);
            // A scene with an id runs on tap and opens SceneActivity with that id on long press. A
            // scene without an id acts as an add entry: the dialog's callback calls onResume to
            // reload the list.
            if (!StringUtil.isEmpty(scenes.getId())) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scenes.excute(new onInfoBack() {
                            @Override
                            public void onInfoBacked(String infocontent, int infotype) {
                                DialogInfo.ShowToast(infocontent);
                            }
                        });
                    }
                });
                textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Intent i = new Intent();
                        i.setClass(getActivity(), SceneActivity.class);
                        i.putExtra("scenenID", scenes.getId());
                        startActivity(i);
                        return true;
                    }
                });
            } else {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogInfo.showAddScene(getActivity(), new IOnSelectAction() {
                            @Override
                            public void onSelectAction(String info, String name) {
                                onResume();
                            }
                        });


                    }
                });

            }
        }
    }

    /**
     * Overrides dispatchMessage directly, so every message is handled here rather than through
     * handleMessage.
     */
    private final Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case refreshValue:

                    // With no sensor yet, takes the first AIR_SENSOR appliance and shows its room,
                    // or hides the room and air text when none exists. Values first appear on the
                    // following tick, two seconds later; a sensor added later is found on a later
                    // tick.
                    if (airSensorApliace == null) {
                        List<ElericApliace> Apliaces = ElericApliaceDB.getInstance().selectByType(ElericApliasType.AIR_SENSOR.name());
                        if (Apliaces.size() > 0) {
                            airSensorApliace = (AirSensorApliace) Apliaces.get(0);
                            room.setText(airSensorApliace.getRoom().trim());

                        } else {
                            room.setVisibility(View.GONE);
                            airContent.setVisibility(View.GONE);
                        }

                    } else {

                        room.setVisibility(View.VISIBLE);
                        airContent.setVisibility(View.VISIBLE);
                        // Refreshes only while the sensor's MAC reports connected; otherwise the
                        // previous text stays.
                        if (ThirdPartDeviceManager.getInstance().isConnectDev(airSensorApliace.getMac())) {

                            ArrayList<ValueBean> datas = airSensorApliace.buildvalue();

                            // One "name: status" line per value.
                            String airinfo = "";
                            for (ValueBean formart : datas) {
                                airinfo += formart.getName();
                                airinfo += ": ";
                                airinfo += formart.getCurrentStatus();
                                airinfo += "\n";
                            }
                            if (airContent != null) {
                                airContent.setText(airinfo);
                            }
                        }
                    }

                    // Reposts on every tick until onDestroyView removes the pending message.
                    handler.sendEmptyMessageDelayed(refreshValue, 2000);
                    break;
                case refreshWeather:
                    if (weather != null) {
                        weather.setText(MyApplication.mBaseContext.getPrefString("PKEY_WEATHERINFO"));
                    }
                    break;
            }
        }

    };

    /**
     * Wraps at one hour and formats as minutes and seconds: 3725 becomes 125, which gives "02:05".
     */
    private String getRecordTime(int Second) {
        Second = Second % 3600;
        int minitue = Second / 60;
        int second = Second % 60;

        return String.format("%02d:%02d", minitue, second);


    }
}

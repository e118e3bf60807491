/*
 * Plays a camera recording on a SurfaceView and lets the user pause it, toggle sound, take a
 * picture and record video from it. The constructor builds a YingShiCameraRecords for the given
 * camera and start time and registers onCameraStatusChange as its listener. onResume starts
 * playback on the surface, and onPause ends any recording and stops playback. The records object
 * reports back through the listener with an integer type, a value and a text. From these, the
 * listener sets the play, record and voice flags and updates the views. Button clicks, surface
 * taps and configuration changes feed the same flags and the same layout code.
 */
package com.renbenix.mainaplication.fragment;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IOnCameraStatusChange;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCameraRecords;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.hong.R;
import com.videogo.util.RotateViewUtil;

public class YingshiRecordFragment extends UmengFragment {

    /**
     * The system rebuilds a shown fragment with this constructor when it recreates the activity.
     */
    public YingshiRecordFragment() {
    }

    /**
     * Instance field initializers run before this body, so onCameraStatusChange is already set
     * when it is registered here, even though it is declared further down. The views do not exist
     * yet at this point. They are bound later, in onCreateView.
     */
    public YingshiRecordFragment(YingShiCamera camera, String startTime) {
        cameraRecords = new YingShiCameraRecords(camera, startTime);
        cameraRecords.setOnstatusListen(onCameraStatusChange);
        mRecordRotateViewUtil = new RotateViewUtil();
        this.camera = camera;
    }
    /**
     * These fields are null before onCreateView and again after onDestroyView. Code that can run
     * outside that window has to allow for this.
     */
    @Bind(R.id.realplay_sv) SurfaceView surface;
    @Bind(R.id.realplay_tip_tv) TextView realplayTipTv;
    @Bind(R.id.progressBarCircularIndeterminate) ProgressBarCircularIndeterminate progressBarCircularIndeterminate;
    @Bind(R.id.realplay_loading_tv) TextView realplayLoadingTv;
    @Bind(R.id.realplay_loading_pb_ly) LinearLayout realplayLoadingPbLy;
    @Bind(R.id.realplay_sv_rl) RelativeLayout realplaySvRl;
    @Bind(R.id.hvscollview) HorizontalScrollView hvscollview;
    @Bind(R.id.realplay_capture_iv) ImageView realplayCaptureIv;
    @Bind(R.id.realplay_record_iv) ImageView realplayRecordIv;
    @Bind(R.id.realplay_record_tv) TextView realplayRecordTv;
    @Bind(R.id.realplay_record_ly) LinearLayout realplayRecordLy;
    @Bind(R.id.realplay_flow_tv) TextView realplayFlowTv;
    @Bind(R.id.realplay_control_rl) RelativeLayout realplayControlRl;
    @Bind(R.id.realplay_play_btn) ImageButton realplayPlayBtn;
    @Bind(R.id.realplay_voice_btn) ImageButton realplayVoiceBtn;
    @Bind(R.id.realplay_previously_btn) ImageButton realplayPreviouslyBtn;
    @Bind(R.id.realplay_record_btn) ImageButton realplayRecordBtn;
    @Bind(R.id.realplay_page_ly) LinearLayout realplayPageLy;

    private YingShiCameraRecords cameraRecords;
    /**
     * Becomes true only when a type-107 report arrives, not when recording is asked for. It
     * becomes false on a type-108 report or in stopRecord. It decides what the record button does
     * and whether the record timer counts.
     */
    private boolean isCameringVideo;
    /**
     * Always 0, so the total flow shown equals the latest flow reading.
     */
    private final long mTotalStreamFlow = 0;
    /**
     * Holds the previous flow reading, so each update can show the change since the last one.
     */
    private long mStreamFlow;
    private boolean isPlaying;
    private boolean isVoiceTalking;
    private boolean isVoiceOpen;
    private DeviceObjs deviceObjs;
    private String mRecodeFilePath;
    private RotateViewUtil mRecordRotateViewUtil = null;
    /**
     * Counts type-200 reports since the capture preview was last shown. It is pinned at 6 once the
     * preview has been hidden.
     */
    private int mCaptureDisplaySec = 0;
    private int mRecordSecond = 0;

    /**
     * Starts at 1, which is Configuration.ORIENTATION_PORTRAIT.
     */
    private int mOrientation = 1;
    private YingShiCamera camera;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_camera_record, null);
        ButterKnife.bind(this, v);
        // Places the surface above the fragment's window, so the video is not drawn behind the
        // other views.
        surface.setZOrderOnTop(true);
        realplayCaptureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInfo.ShowToast("文件存储在sdcard的VideoGo目录中");
            }
        });
        // A tap flips between the portrait and landscape layouts without the device turning, using
        // the same layout code as a real configuration change.
        surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    mOrientation = Configuration.ORIENTATION_LANDSCAPE;
                } else {
                    mOrientation = Configuration.ORIENTATION_PORTRAIT;
                }
                onOritationChaned();
            }
        });
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Playback starts in onResume and stops in onPause, so it only runs while the fragment is
        // visible. The keep-screen-on flag follows the same pairing.
        cameraRecords.start(surface);
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        // Recording is ended first, through stopRecord. That call also shows the saved-file
        // preview and hides the timer. Only then is playback stopped.
        if (isCameringVideo) stopRecord();
        cameraRecords.stop();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the bound views are null. Listener cases that touch the loading views check
        // for that.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Pausing clears isPlaying at once. Starting does not set it; a type-102 or type-124
            // report sets it later.
            case R.id.realplay_play_btn:
                if (isPlaying) {
                    cameraRecords.stop();
                    isPlaying = false;
                    updateUI();
                } else {
                    cameraRecords.start(surface);
                }
                break;
            case R.id.realplay_voice_btn:
                // The local flag is toggled first, and its new value is what gets sent to the
                // records object.
                isVoiceOpen = !isVoiceOpen;
                cameraRecords.openVoice(isVoiceOpen);
                break;
            case R.id.realplay_talk_btn:
                // Turning talk on leaves isVoiceTalking unchanged. Only a type-113 report sets it
                // to true.
                if (isVoiceTalking) {
                    cameraRecords.openVoice(false);
                    isVoiceTalking = false;
                } else {
                    cameraRecords.openVoice(true);
                }
                break;
            case R.id.realplay_previously_btn:
                cameraRecords.capturePicture();
                break;
            case R.id.realplay_quality_btn:
                break;
            // Starting a recording only asks for it. isCameringVideo and the timer start when the
            // type-107 report arrives.
            case R.id.realplay_record_btn:
                if (isCameringVideo) {
                    stopRecord();
                } else {
                    cameraRecords.captureVideo(true);
                }
                break;
            default:
                LogManager.e("unkown id " + v.getId());
        }
    }

    /**
     * Does nothing unless isPlaying is true, so the flow text stays frozen while paused.
     */
    private void checkRealPlayFlow() {
        if (isPlaying) {
            updateRealPlayFlowTv(cameraRecords.getPlayFlow());
        }
    }

    /**
     * Example: with a previous reading of 500000 and a new reading of 750000, the change is
     * 250000, shown as "250.00 k/s". The total is 750000 / 1024000 = 0.73, shown as "0.73 MB". A
     * reading lower than the previous one is shown as 0 rather than a negative rate. Totals of at
     * least 1048576000 switch to GB.
     */
    private void updateRealPlayFlowTv(long streamFlow) {
        String strUnit = "";
        long streamFlowUnit = streamFlow - mStreamFlow;
        if (streamFlowUnit < 0){
            streamFlowUnit = 0;
        }

        float fKBUnit = (streamFlowUnit) / 1000f;
        String strKBUint = String.format("%.2f k/s ", fKBUnit);
        //update total flow
        long totalstreamFlow = mTotalStreamFlow + streamFlow;
        if (totalstreamFlow >= (1024 * 1024 * 1000)){
            float fGB = totalstreamFlow / (1024f * 1024f * 1000f);
            float f =  fGB * 1024f;
            strUnit = String.format("%.2f GB ", fGB);
        }else {
            float fMB = totalstreamFlow / (1024f * 1000f);
            strUnit = String.format("%.2f MB ", fMB);
        }

        realplayFlowTv.setText(strKBUint + " " + strUnit);
        // The reading is stored after the text is built, so the next call measures against this
        // one.
        mStreamFlow = streamFlow;
    }

    /**
     * Hours are dropped and only minutes and seconds are kept. For example, 3725 seconds becomes
     * 3725 % 3600 = 125, which is shown as "02:05".
     */
    private String getRecordTime(int allsecond) {
        int leftSecond = allsecond % 3600;
        int minitue = leftSecond / 60;
        int second = leftSecond % 60;
        return String.format("%02d:%02d", minitue, second);
    }

    /**
     * 用于截屏后和录像停止后显示截屏对话框
     *
     * @param filepath
     */
    private void showCaptureRl(String filepath) {
        realplayCaptureIv.setImageURI(Uri.parse(filepath));
        realplayCaptureIv.setVisibility(View.VISIBLE);
        // Resetting the counter keeps the preview visible until five more type-200 reports have
        // passed.
        mCaptureDisplaySec = 0;
    }

    /**
     * The flag is cleared and the saved toast is shown before captureVideo(false) runs. The
     * preview uses the path stored from the type-107 report, and that path is then cleared for the
     * next recording.
     */
    private void stopRecord() {
            isCameringVideo = false;
            DialogInfo.ShowToast(getString(R.string.record_video_save_sucess));
            //录像停止的时候显示截屏，展示不一样
            cameraRecords.captureVideo(false);
            showCaptureRl(mRecodeFilePath);
            mRecodeFilePath = null;
            realplayRecordLy.setVisibility(View.GONE);
    }

    private final IOnCameraStatusChange onCameraStatusChange = new IOnCameraStatusChange() {
        @Override
        public void onCameraStatusChange(int type, int Value, String content) {
            // Each case switches on the report's type. Value carries a number, and content carries
            // text or a file path.
            switch (type){
                case 100:
                    // A status can still arrive after the views are unbound, as on the camera
                    // screen, so the views are checked before use.
                    if (realplayLoadingPbLy != null && realplayLoadingTv != null) {
                        realplayLoadingPbLy.setVisibility(View.VISIBLE);
                        // The value is shown as a percentage, for example 42 becomes "42%".
                        realplayLoadingTv.setText(Value + "%");
                    }
                    break;
                case 102:
                case 124:
                    if (realplayLoadingPbLy != null)
                        realplayLoadingPbLy.setVisibility(View.GONE);
                    isPlaying = true;
                    break;
                case 103:
                    DialogInfo.ShowToast(getString(R.string.camera_play_fail));
                    isPlaying = false;
                    break;
                // Leaves the screen and then shows the text that came with the report.
                case 128:
                    if (getActivity() != null){
                        getActivity().onBackPressed();
                    }
                    DialogInfo.ShowToast(content);
                    break;
                case 111:
                    isPlaying = false;
                    DialogInfo.ShowToast(getString(R.string.camera_play_secretcode_error));
                    break;
                case 112:
                    DialogInfo.ShowToast(getString(R.string.camera_play_secretcode_error));
                    isPlaying = false;
                    break;
                case 127:
                    if (getActivity() != null){
                        getActivity().onBackPressed();
                    }
                    break;
                // Here content is the picture's file path. A null path skips both the preview and
                // the toast.
                case 109:
                    if (content != null) {
                        showCaptureRl(content);
                        DialogInfo.ShowToast(getString(R.string.camera_take_picture_sucess));
                    }
                    break;
                case 110:
                    DialogInfo.ShowToast(getString(R.string.camera_take_picture_fail));
                    break;
                case 107:
                    isCameringVideo = true;
                    //录像开始的地方显示
                    realplayRecordLy.setVisibility(View.VISIBLE);
                    realplayRecordTv.setText("00:00");
                    mRecordSecond = 0;
                    //视频存储地址
                    mRecodeFilePath = content;
                    break;
                case 108:
                    isCameringVideo = false;
                    DialogInfo.ShowToast(getString(R.string.camera_capture_video_fail));
                    break;
                case 113:
                    isVoiceTalking = true;
                    break;
                case 115:
                    isVoiceTalking = false;
                    break;
                case 114:
                    DialogInfo.ShowToast(getString(R.string.camera_realtime_talk_fail));
                    isVoiceTalking = false;
                    break;
                // Example: after showCaptureRl resets the counter to 0, reports one to five leave
                // the preview visible. The sixth makes it 6, which is above 5, so the preview is
                // hidden and the counter stays at 6. While recording, each report also adds one
                // second to the timer, and updateUI then refreshes the buttons.
                case 200:
                    checkRealPlayFlow();
                    mCaptureDisplaySec++;
                    if (mCaptureDisplaySec > 5){
                        mCaptureDisplaySec = 6;
                        //5秒后截屏消失
                        realplayCaptureIv.setVisibility(View.GONE);
                    }
                    if (isCameringVideo){
                        mRecordSecond++;
                        realplayRecordTv.setText(getRecordTime(mRecordSecond));
                    }
                    updateUI();
                    break;
            }
        }
    };
    /**
     * 根据播放、录像、语音对讲的状态刷新Ui
     */
    private void updateUI() {
        if (isCameringVideo) {
            realplayRecordBtn.setImageResource(R.drawable.camera_video_stop);
            realplayRecordBtn.setBackgroundResource(R.drawable.camera_button_bg_press);
        } else {
            realplayRecordBtn.setImageResource(R.drawable.camera_video_start);
            realplayRecordBtn.setBackgroundResource(R.drawable.camera_button_bg_normal);
        }

        if (isVoiceOpen) {
            realplayVoiceBtn.setImageResource(R.drawable.camera_button_voice_close);
            realplayVoiceBtn.setBackgroundResource(R.drawable.camera_button_bg_press);
        } else {
            realplayVoiceBtn.setImageResource(R.drawable.camera_button_voice_open);
            realplayVoiceBtn.setBackgroundResource(R.drawable.camera_button_bg_normal);
        }

        if (isPlaying) {
            realplayPlayBtn.setImageResource(R.drawable.camera_button_paly_pause);
        } else {
            realplayPlayBtn.setImageResource(R.drawable.camera_button_play_start);
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is taken from the new configuration rather than flipped, so this path
        // and the surface-tap path agree.
        mOrientation = newConfig.orientation;
        onOritationChaned();
    }


    /**
     * The orientation is passed to camera before getLayout is asked for the size at scale 1.0f. In
     * portrait, the scroll view matches the surface's size. In landscape it becomes a square of
     * the surface's height, so 1080 by 608 gives 608 by 608. Each view is given layout params of
     * its parent's layout type.
     */
    public void onOritationChaned(){
        camera.setmOrientation(mOrientation);
        RelativeLayout.LayoutParams layoutParams = camera.getLayout(1.0f);
        LinearLayout.LayoutParams  svLp;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            svLp = new LinearLayout.LayoutParams(layoutParams.width, layoutParams.height);
        }else{
            svLp = new LinearLayout.LayoutParams(layoutParams.height, layoutParams.height);
        }
        FrameLayout.LayoutParams fvLp = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
        hvscollview.setLayoutParams(svLp);
        realplaySvRl.setLayoutParams(fvLp);
        surface.setLayoutParams(layoutParams);
    }
}

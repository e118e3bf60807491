/*
 * Shows a live camera stream for one appliance and drives its playback, sound, two-way talk,
 * snapshot, recording and quality controls. The constructor looks up the connected device by the
 * appliance's MAC and registers one status listener. onResume registers that listener again and
 * starts the stream on the surface. onPause ends any recording, stops the stream and detaches the
 * listener. Most clicks only ask the device to act, and the play, talk and record flags turn on
 * when the device reports back with numbered status codes. A status sent each second refreshes the
 * rate text, the snapshot timeout, the recording clock and the button images.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.CameraApliace;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.ICamare;
import com.renbenix.mainaplication.inf.IOnCameraStatusChange;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.hong.R;
import com.videogo.util.RotateViewUtil;

import java.util.List;

public class CameraFragment extends ApliaceFragment {
    @Bind(R.id.realplay_sv)
    SurfaceView surface;
    @Bind(R.id.realplay_tip_tv)
    TextView realplayTipTv;
    @Bind(R.id.progressBarCircularIndeterminate)
    ProgressBarCircularIndeterminate progressBarCircularIndeterminate;
    @Bind(R.id.realplay_loading_tv)
    TextView realplayLoadingTv;
    @Bind(R.id.realplay_loading_pb_ly)
    LinearLayout realplayLoadingPbLy;
    @Bind(R.id.realplay_sv_rl)
    RelativeLayout realplaySvRl;
    @Bind(R.id.realplay_capture_iv)
    ImageView realplayCaptureIv;
    @Bind(R.id.realplay_record_iv)
    ImageView realplayRecordIv;
    @Bind(R.id.realplay_record_tv)
    TextView realplayRecordTv;
    @Bind(R.id.realplay_record_ly)
    LinearLayout realplayRecordLy;
    @Bind(R.id.realplay_flow_tv)
    TextView realplayFlowTv;
    @Bind(R.id.realplay_control_rl)
    RelativeLayout realplayControlRl;
    @Bind(R.id.realplay_play_btn)
    ImageButton realplayPlayBtn;
    @Bind(R.id.realplay_voice_btn)
    ImageButton realplayVoiceBtn;
    @Bind(R.id.realplay_talk_btn)
    ImageButton realplayTalkBtn;
    @Bind(R.id.split_line)
    ImageView splitLine;
    @Bind(R.id.realplay_previously_btn)
    ImageButton realplayPreviouslyBtn;
    @Bind(R.id.realplay_quality_text)
    TextView realplayQualityText;
    @Bind(R.id.realplay_quality_btn)
    FrameLayout realplayQualityBtn;
    @Bind(R.id.realplay_record_btn)
    ImageButton realplayRecordBtn;
    @Bind(R.id.realplay_page_ly)
    LinearLayout realplayPageLy;
    /**
     * One listener instance, so the same object is set in the constructor and onResume and removed
     * in onPause.
     */
    private final IOnCameraStatusChange onCameraStatusChange;

    /**
     * Added to each cumulative flow reading in updateRealPlayFlowTv; it is fixed at zero, so the
     * total shown equals the device's reading.
     */
    private final long mTotalStreamFlow = 0;
    private RotateViewUtil mRecordRotateViewUtil = null;
    /**
     * Ticks since the last snapshot or saved recording was shown; the thumbnail hides once this
     * passes 5.
     */
    private int mCaptureDisplaySec = 0;
    private int mRecordSecond = 0;
    /**
     * Previous cumulative byte count from the device, used to work out the per-second rate.
     */
    private long mStreamFlow = 0;
    /**
     * Path reported when recording starts (status 107); it is shown as the thumbnail when
     * recording stops and then cleared.
     */
    private String mRecodeFilePath;

    final ICamare camare;
    /**
     * isPlaying, isVoiceTalking and isCameringVideo turn true only in status callbacks, while
     * isVoiceOpen is flipped locally on each click.
     */
    private boolean isPlaying;
    private boolean isVoiceTalking;
    private boolean isVoiceOpen;
    private boolean isCameringVideo;
    private final CameraApliace apliace;
    private DeviceObjs deviceObjs;

    /**
     * The system rebuilds a shown fragment with this constructor when it recreates the activity.
     */
    public CameraFragment() {
        super(null);
        onCameraStatusChange = null;
        camare = null;
        apliace = null;
    }

    /**
     * Expects a CameraApliace whose MAC maps to a connected device that implements ICamare;
     * otherwise a cast fails. The listener is attached here, before onCreateView has bound any
     * view.
     */
    public CameraFragment(ElericApliace object) {
        super(object);
        this.onCameraStatusChange = new IOnCameraStatusChange() {
            @Override
            public void onCameraStatusChange(int type, int Value, String content) {

                // Status 100 carries a percentage in Value, 107 and 109 carry a file path in
                // content, and 200 is the periodic tick.
                switch (type) {
                    case 100: {//加载进度
                        if (realplayLoadingPbLy != null && realplayLoadingTv != null) {
                            realplayLoadingPbLy.setVisibility(View.VISIBLE);
                            realplayLoadingTv.setText(Value + "%");
                        }
                    }
                    break;
                    case 102: {//加载完成
                        realplayLoadingPbLy.setVisibility(View.GONE);
                        isPlaying = true;
                    }
                    break;
                    case 103: {//加载失败
                        DialogInfo.ShowToast(getString(R.string.camera_play_fail));
                        isPlaying = false;
                    }
                    break;
                    case 105: {//清晰度设置成功
                        DialogInfo.ShowToast(getString(R.string.camera_set_play_mode_sucess));
                        realplayQualityText.setText(camare.getQulity());
                    }
                    break;
                    case 106: {//清晰度设置失败
                        DialogInfo.ShowToast(getString(R.string.camera_set_playmode_fail));
                    }
                    break;
                    case 107: {//开始录像成功
                        mRecodeFilePath = content;
                        realplayRecordLy.setVisibility(View.VISIBLE);
                        realplayRecordTv.setText("00:00");
                        isCameringVideo = true;
                        // Reset so the clock starts from 00:00 and counts up by one on each tick.
                        mRecordSecond = 0;
                    }
                    break;
                    case 108: {//开始录像失败
                        DialogInfo.ShowToast(getString(R.string.camera_capture_video_fail));
                        isCameringVideo = false;
                        break;
                    }
                    case 109: {//抓拍成功
                        // A null path means there is no image, so neither the thumbnail nor the
                        // toast appears.
                        if (content != null) {
                            showCaptureRl(content);
                            DialogInfo.ShowToast(getString(R.string.camera_take_picture_sucess));
                        }
                    }
                    break;
                    case 110: {//抓拍失败
                        DialogInfo.ShowToast(getString(R.string.camera_take_picture_fail));
                    }
                    break;
                    case 111: {//密码错误
                        isPlaying = false;
                        DialogInfo.ShowToast(getString(R.string.camera_play_secretcode_error));
                    }
                    break;

                    case 113: {//对讲开启
                        isVoiceTalking = true;
                    }
                    break;
                    case 114: {//对讲开启失败
                        DialogInfo.ShowToast(getString(R.string.camera_realtime_talk_fail));
                        isVoiceTalking = false;
                    }
                    break;
                    case 115: {//对讲关闭
                        isVoiceTalking = false;
                    }
                    break;
                    case 112: {//播放错误
                        DialogInfo.ShowToast(getString(R.string.camera_play_secretcode_error));
                        isPlaying = false;
                    }
                    break;
                    case 200: {//每秒更新
                        checkRealPlayFlow();
                        //倒计时实现图片的显示
                        mCaptureDisplaySec++;
                        // Example: a snapshot resets the count to 0, six ticks later it reaches 6
                        // and passes 5, and the thumbnail hides. Clamping at 6 stops the counter
                        // from growing while nothing is shown.
                        if (mCaptureDisplaySec > 5) {//大于5秒
                            mCaptureDisplaySec = 6;
                            realplayCaptureIv.setVisibility(View.GONE);
                        }
                        //录像
                        if (isCameringVideo) {
                            mRecordSecond++;
                            realplayRecordTv.setText(getRecordTime(mRecordSecond));
                        }
                        // Button images are refreshed here, so a state change from any callback
                        // shows on the next tick.
                        updateUI();
                    }
                }
            }
        };
        apliace = (CameraApliace) object;
        camare = (ICamare) ThirdPartDeviceManager.getInstance().getConnectDevice(object.getMac());
        camare.setOnstatusListen(onCameraStatusChange);
        mRecordRotateViewUtil = new RotateViewUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no container supplies layout params for the root view.
        View v = inflater.inflate(R.layout.fragment_camera, null);
        ButterKnife.bind(this, v);
        // Puts the surface above its window, so the video is drawn on top of the fragment's other
        // views.
        surface.setZOrderOnTop(true);
        realplayCaptureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInfo.ShowToast("文件存储在sdcard的VideoGo目录中");
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is cleared in onPause and is set again here.
        camare.setOnstatusListen(onCameraStatusChange);
        // The stream starts on every return to the foreground; isPlaying becomes true only when
        // status 102 arrives.
        camare.start(surface);
        // Keeps the screen awake while the stream is shown; onPause clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        // An active recording ends before the stream stops. That shows a toast, shows its file as
        // a thumbnail and hides the record bar.
        if (isCameringVideo) {
            stopRecord();
        }
        camare.stop();
        // Detaching the listener keeps device callbacks from touching views while the fragment is
        // paused.
        camare.setOnstatusListen(null);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.realplay_play_btn: {//播放与暂停
                // Stopping sets isPlaying at once and refreshes the buttons, while starting waits
                // for status 102 to set it.
                if (isPlaying) {
                    camare.stop();
                    isPlaying = false;
                    updateUI();
                } else {
                    camare.start(surface);
                }
            }
            break;
            case R.id.realplay_voice_btn: {//声音开关
                // The flag flips before the call, so the voice button image follows the requested
                // state rather than a device reply.
                isVoiceOpen = !isVoiceOpen;
                camare.openVoice(isVoiceOpen);
            }
            break;
            case R.id.realplay_talk_btn: {//说话开关
                if (isVoiceTalking) {
                    camare.voiceTalk(false);
                    isVoiceTalking = false;
                } else {
                    // isVoiceTalking becomes true only when status 113 arrives; failure comes back
                    // as 114.
                    camare.voiceTalk(true);
                }
            }
            break;
            case R.id.realplay_previously_btn: {//抓拍照片
                camare.capturePicture();
            }
            break;
            case R.id.realplay_quality_btn: {//清晰度变化
                // Kept final so the dialog callback can map the chosen index back to a level
                // string; the result comes back as status 105 or 106.
                final List<String> values = camare.getQulityLevels();
                DialogInfo.showListDialog(getActivity(), "", values, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        camare.setQulity(values.get(which));
                    }
                });
            }
            break;
            case R.id.realplay_record_btn: {//录像
                if (isCameringVideo) {
                    stopRecord();
                } else {
                    // Recording counts as active only once status 107 reports the file path.
                    camare.captureVideo(true);
                }
            }
            break;
            default: {
                LogManager.e("unkown id " + v.getId());
            }
        }
    }

    /**
     * The device counter is read only while playing, so the rate text stays frozen after the
     * stream stops.
     */
    private void checkRealPlayFlow() {
        if (isPlaying) {
            updateRealPlayFlowTv(camare.getPlayFlow());
        }

    }

    private void updateRealPlayFlowTv(long streamFlow) {
        String desc = "";
        // The device value is cumulative, so the difference from the previous tick is the last
        // second's bytes. Example: 5000 then 7500 gives 2500, shown as 2.50 k/s. A negative
        // difference, such as after the counter restarts, is shown as 0.
        long streamFlowUnit = streamFlow - mStreamFlow;
        if (streamFlowUnit < 0) {
            streamFlowUnit = 0;
        }
        float fKBUnit = streamFlowUnit / 1000.0f;

        //保留两位小数
        String descUnit = String.format("%.2f k/s ", fKBUnit);

        long totalstreamFlow = mTotalStreamFlow + streamFlow;

        // 1048576000 is 1024 × 1024000, the MB divisor below, so one GB here is 1024 of these MB.
        // Example: 7500 bytes shows 0.01 MB, and 2097152000 shows 2.00 GB.
        if (totalstreamFlow >= 1048576000L) {
            float fGB = totalstreamFlow / 1048576000.0f;
            float fMB = fGB * 1024;
            desc = String.format("%.2f GB ", fGB);
        } else {
            float fMB = totalstreamFlow / 1024000.0f;
            desc = String.format("%.2f MB ", fMB);
        }

        realplayFlowTv.setText(descUnit + " " + desc);

        // Stored last, so the next tick measures its rate from this reading.
        mStreamFlow = streamFlow;
    }

    /**
     * Formats seconds as mm:ss and drops whole hours. Example: 125 gives 02:05, and 3725 also
     * gives 02:05 because 3725 % 3600 is 125.
     */
    private String getRecordTime(int allsecond) {
        int minitue = (allsecond % 3600) / 60;
        int second = (allsecond % 3600) % 60;
        String result = String.format("%02d:%02d", minitue, second);
        return result;
    }

    private void showCaptureRl(String filepath) {
        realplayCaptureIv.setImageURI(Uri.parse(filepath));
        realplayCaptureIv.setVisibility(View.VISIBLE);
        // Restarts the countdown that hides the thumbnail after six ticks.
        mCaptureDisplaySec = 0;
    }

    private void stopRecord() {
        // Cleared first so later ticks stop advancing the clock. The path from status 107 is then
        // shown as the thumbnail and cleared for the next recording.
        isCameringVideo = false;
        DialogInfo.ShowToast(getString(R.string.record_video_save_sucess));
        camare.captureVideo(false);
        showCaptureRl(mRecodeFilePath);
        mRecodeFilePath = null;
        realplayRecordLy.setVisibility(View.GONE);
    }

    /**
     * Sets each button's image and background from its flag; the play button changes only its
     * image.
     */
    private void updateUI() {
        if (isCameringVideo) {
            realplayRecordBtn.setImageResource(R.drawable.camera_video_stop);
            realplayRecordBtn.setBackgroundResource(R.drawable.camera_button_bg_press);
        } else {
            realplayRecordBtn.setImageResource(R.drawable.camera_video_start);
            realplayRecordBtn.setBackgroundResource(R.drawable.camera_button_bg_normal);
        }
        if (isVoiceTalking) {
            realplayTalkBtn.setImageResource(R.drawable.camera_stop_talking);
            realplayTalkBtn.setBackgroundResource(R.drawable.camera_button_bg_press);
        } else {
            realplayTalkBtn.setBackgroundResource(R.drawable.camera_button_bg_normal);
            realplayTalkBtn.setImageResource(R.drawable.camera_start_talking);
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
}

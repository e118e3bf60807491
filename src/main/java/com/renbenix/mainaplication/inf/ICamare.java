/*
 * Camera playback control where a registered IOnCameraStatusChange listener gets status codes,
 * start renders into a SurfaceView and stop ends playback, while voice, talk, capture and quality
 * methods carry @Operate phrases.
 */
package com.renbenix.mainaplication.inf;

import android.view.SurfaceView;

import com.renbenix.mainaplication.blackmagic.Operate;

import java.util.List;

public interface ICamare {
    void setOnstatusListen(IOnCameraStatusChange onstatusListen);

    @Operate("开始播放")
    void start(SurfaceView surfaceView);

    @Operate("停止播放")
    void stop();

    @Operate("声音#(打开|关闭)")
    void openVoice(boolean open);

    @Operate("对讲#(开始|结束)")
    void voiceTalk(boolean open);

    @Operate("截图")
    void capturePicture();

    @Operate("保存录像#(开始|结束)")
    void captureVideo(boolean open);

    @Operate("设置清晰度#")
    void setQulity(String qulity);

    List<String> getQulityLevels();

    String getQulity();

    long getPlayFlow();

}

/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's RealPlayerManager (vendor-only, not served by
 * Maven Central). Written from this project's callers only. It holds one live view: the camera,
 * whether it plays, its video level and the stream received so far (which grows with the time
 * played, faster at higher levels). RealPlayerHelper runs the tasks on it.
 */
package com.videogo.realplay;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.File;

public class RealPlayerManager {
    /** Bytes per second of the stream at video level 0 (smooth), 1 (balanced), 2 (HD). */
    private static final long[] RATES = {40 * 1024, 80 * 1024, 160 * 1024};

    Handler handler;
    SurfaceHolder surface;
    boolean soundOpen;
    String cameraId;
    String serial;
    volatile boolean playing;
    int videoLevel = 1;
    private long flow;
    private long since;
    volatile File recordFile;
    long recordStart;

    public RealPlayerManager(Context context) {
    }

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized void setPlaySurface(SurfaceHolder holder) {
        this.surface = holder;
    }

    public synchronized void openSound() {
        soundOpen = playing;
    }

    public synchronized void closeSound() {
        soundOpen = false;
    }

    public synchronized void stopAllRealPlay() {
        stop();
    }

    /** Bytes received since the manager was made. */
    public synchronized long getStreamFlow() {
        return flow + (playing ? (System.currentTimeMillis() - since) * RATES[videoLevel] / 1000 : 0);
    }

    /**
     * "smooth-balanced-HD", 1 for each level the playing camera offers; all 0 before it plays.
     */
    public synchronized String getCapability() {
        return playing ? "1-1-1" : "0-0-0";
    }

    public synchronized int getVideoLevel() {
        return videoLevel;
    }

    /** 1 while a stream plays, 0 otherwise. */
    public synchronized int getRealPlayType() {
        return playing ? 1 : 0;
    }

    synchronized void start(String cameraId, String serial) {
        this.cameraId = cameraId;
        this.serial = serial;
        playing = true;
        since = System.currentTimeMillis();
    }

    synchronized void stop() {
        flow = getStreamFlow();
        playing = false;
        soundOpen = false;
    }

    synchronized void setLevel(int level) {
        flow = getStreamFlow();
        since = System.currentTimeMillis();
        videoLevel = level;
    }
}

/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's RemotePlayBackManager (vendor-only, not served by
 * Maven Central). Written from this project's callers only. It holds one playback: the recordings
 * its last search found, whether it plays and the stream received so far. RemotePlayBackHelper
 * runs the tasks on it.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RemotePlayBackManager {
    private static final long RATE = 80 * 1024;

    Handler handler;
    SurfaceHolder surface;
    boolean soundOpen;
    volatile boolean playing;
    String serial;
    final List<RemoteFileInfo> found = new ArrayList<>();
    private long flow;
    private long since;
    volatile File recordFile;
    long recordStart;
    /** Playback runs of this manager are numbered; a stale end-of-play is ignored. */
    int run;

    public RemotePlayBackManager(Context context) {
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

    public synchronized void stopAllPlay() {
        stop();
    }

    public synchronized long getStreamFlow() {
        return flow + (playing ? (System.currentTimeMillis() - since) * RATE / 1000 : 0);
    }

    /** The recordings the last search found (empty before any search). */
    public synchronized List<RemoteFileInfo> getRemoteFileInfoList() {
        return new ArrayList<>(found);
    }

    synchronized void start(String serial) {
        this.serial = serial;
        playing = true;
        since = System.currentTimeMillis();
    }

    synchronized void stop() {
        flow = getStreamFlow();
        playing = false;
        soundOpen = false;
        run++;
    }
}

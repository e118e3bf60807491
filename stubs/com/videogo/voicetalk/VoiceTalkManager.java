/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's VoiceTalkManager (vendor-only, not served by
 * Maven Central). Written from this project's callers only. It holds the talk session that
 * RealPlayerHelper opens and closes; its Handler hears 113 talk started, 114 talk failed,
 * 115 talk stopped.
 */
package com.videogo.voicetalk;

import android.content.Context;
import android.os.Handler;

public class VoiceTalkManager {
    private Handler handler;
    private String cameraId;

    public VoiceTalkManager(Context context) {
    }

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** For RealPlayerHelper: the camera talked to, or null when no talk is open. */
    public synchronized String getTalkingCamera() {
        return cameraId;
    }

    /** For RealPlayerHelper: opens (camera id) or closes (null) the talk and tells the Handler. */
    public void setTalkingCamera(String cameraId, int what) {
        Handler h;
        synchronized (this) {
            this.cameraId = cameraId;
            h = handler;
        }
        if (h != null) {
            h.sendEmptyMessage(what);
        }
    }
}

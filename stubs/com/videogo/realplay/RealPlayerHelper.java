/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's RealPlayerHelper (vendor-only, not served by
 * Maven Central). Written from this project's callers only. Tasks run off the calling thread and
 * report to the manager's Handler: 100, 125, 126, 127 progress, 102 playing, 103 play failed
 * (arg1 20005 when the account's token is missing, 20007 camera offline), 105/106 video level set
 * or not, 107/108 recording started (obj the file) or not, 109/110 picture taken (obj the file) or
 * not; talk goes to the VoiceTalkManager's Handler.
 */
package com.videogo.realplay;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.voicetalk.VoiceTalkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RealPlayerHelper {
    private static final int ERROR_TOKEN = 20005;
    private static final int ERROR_OFFLINE = 20007;
    private static final int ERROR_NO_CAMERA = 20002;
    private static final long STEP_MS = 150;
    private static RealPlayerHelper instance;

    private final ExecutorService tasks = Executors.newSingleThreadExecutor();

    private RealPlayerHelper() {
    }

    public static synchronized RealPlayerHelper getInstance(Application application) {
        if (instance == null) {
            instance = new RealPlayerHelper();
        }
        return instance;
    }

    public void startRealPlayTask(final RealPlayerManager mgr, final String cameraId) {
        startRealPlayTask(mgr, cameraId, null);
    }

    /**
     * The stand-in cameras have no stream encryption, so the verify code is not needed.
     */
    public void startRealPlayTask(final RealPlayerManager mgr, final String cameraId, final String verifyCode) {
        tasks.execute(new Runnable() {
            @Override
            public void run() {
                post(mgr.handler, 100, 0, null);
                CameraInfo camera;
                try {
                    camera = camera(cameraId);
                } catch (BaseException e) {
                    post(mgr.handler, 103, e.getErrorCode() == EzvizAPI.ERROR_TOKEN_INVALID ? ERROR_TOKEN : ERROR_NO_CAMERA, e.getMessage());
                    return;
                }
                if (camera.getStatus() != 1) {
                    post(mgr.handler, 103, ERROR_OFFLINE, "camera offline");
                    return;
                }
                for (int what : new int[]{125, 126, 127}) {
                    pause();
                    post(mgr.handler, what, 0, null);
                }
                // Starting only marks the manager as playing. Nothing is decoded or drawn onto the
                // play surface given to the manager, unlike the SDK, which shows the live stream
                // there.
                mgr.start(camera.getCameraId(), camera.getDeviceSerial());
                post(mgr.handler, 102, 0, null);
            }
        });
    }

    public void stopRealPlayTask(final RealPlayerManager mgr) {
        tasks.execute(new Runnable() {
            @Override
            public void run() {
                stopRecord(mgr);
                mgr.stop();
            }
        });
    }

    public void capturePictureTask(final RealPlayerManager mgr) {
        tasks.execute(new Runnable() {
            @Override
            public void run() {
                File file = mgr.playing ? picture(mgr.serial) : null;
                post(mgr.handler, file != null ? 109 : 110, 0, file != null ? file.getAbsolutePath() : null);
            }
        });
    }

    public void startRecordTask(final RealPlayerManager mgr, Resources resources, int thumbnailId) {
        tasks.execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                if (mgr.playing && mgr.recordFile == null) {
                    file = newFile("Record", mgr.serial, ".mp4");
                }
                if (file == null) {
                    post(mgr.handler, 108, 0, null);
                    return;
                }
                mgr.recordFile = file;
                mgr.recordStart = System.currentTimeMillis();
                post(mgr.handler, 107, 0, file.getAbsolutePath());
            }
        });
    }

    public void stopRecordTask(final RealPlayerManager mgr) {
        tasks.execute(new Runnable() {
            @Override
            public void run() {
                stopRecord(mgr);
            }
        });
    }

    /**
     * The stand-in camera's microphone and speaker: talk opens with an online camera.
     */
    public void startVoiceTalkTask(final VoiceTalkManager talk, final String cameraId, int playType) {
        tasks.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CameraInfo camera = camera(cameraId);
                    if (camera.getStatus() == 1) {
                        talk.setTalkingCamera(camera.getCameraId(), 113);
                        return;
                    }
                } catch (BaseException e) {
                    // reported as a failed talk below
                }
                talk.setTalkingCamera(null, 114);
            }
        });
    }

    public void stopVoiceTalkTask(final VoiceTalkManager talk) {
        tasks.execute(new Runnable() {
            @Override
            public void run() {
                talk.setTalkingCamera(null, 115);
            }
        });
    }

    /**
     * Levels 0 to 2 while playing; the result goes to the Handler given.
     */
    public void setVedioModeTask(final RealPlayerManager mgr, final Handler handler, final int level) {
        tasks.execute(new Runnable() {
            @Override
            public void run() {
                if (mgr.playing && level >= 0 && level <= 2) {
                    mgr.setLevel(level);
                    post(handler, 105, 0, null);
                } else {
                    post(handler, 106, 0, null);
                }
            }
        });
    }

    private static CameraInfo camera(String cameraId) throws BaseException {
        EzvizAPI api = EzvizAPI.getInstance();
        if (api == null) {
            throw new BaseException("sdk not inited", EzvizAPI.ERROR_TOKEN_INVALID);
        }
        GetCameraInfoList req = new GetCameraInfoList();
        req.setPageSize(100);
        List<CameraInfo> cameras = api.getCameraInfoList(req);
        for (CameraInfo c : cameras) {
            if (c.getCameraId().equals(cameraId) || c.getDeviceSerial().equalsIgnoreCase(cameraId)) {
                return c;
            }
        }
        throw new BaseException("no such camera", ERROR_NO_CAMERA);
    }

    private static void stopRecord(RealPlayerManager mgr) {
        File file = mgr.recordFile;
        if (file == null) {
            return;
        }
        mgr.recordFile = null;
        // The recording file gets a single line of text naming the serial and the start and stop
        // times in milliseconds, whereas the SDK writes the recorded video into the file. If
        // writing fails, the file is deleted.
        try (FileWriter w = new FileWriter(file)) {
            w.write("stand-in recording of " + mgr.serial + " from " + mgr.recordStart + " to " + System.currentTimeMillis() + "\n");
        } catch (IOException e) {
            file.delete();
        }
    }

    private static File picture(String serial) {
        File file = newFile("CapturePicture", serial, ".jpg");
        if (file == null) {
            return null;
        }
        // The picture is a plain 640 by 360 JPEG in one colour, not a frame of the live view as
        // the SDK captures. Its green part is 60 plus the current second count modulo 120, so a
        // capture at a second count ending in 130 gets green 70.
        Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(60, 60 + (int) (System.currentTimeMillis() / 1000 % 120), 90));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private static File newFile(String kind, String serial, String suffix) {
        File dir = new File(Environment.getExternalStorageDirectory(), "videogo/" + kind);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(System.currentTimeMillis());
        return new File(dir, serial + "_" + time + suffix);
    }

    private static void pause() {
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void post(Handler handler, int what, int arg1, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }
    }
}

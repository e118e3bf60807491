/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's RemotePlayBackHelper (vendor-only, not served by
 * Maven Central). Written from this project's callers only. A playback searches the camera's
 * recordings (the clips the account holds for it) in the time window and plays them, reporting to
 * the manager's Handler: 220, 214, 217, 218, 219 progress, 205 playing, 201 played to the end,
 * 206 failed, 216 no recording found, 202/203 picture taken (obj the file) or not, 212/213
 * recording started or not.
 */
package com.videogo.remoteplayback;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.openapi.bean.resp.CloudFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RemotePlayBackHelper {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long STEP_MS = 150;
    private static RemotePlayBackHelper instance;

    private final ScheduledExecutorService tasks = Executors.newSingleThreadScheduledExecutor();

    private RemotePlayBackHelper() {
    }

    public static synchronized RemotePlayBackHelper getInstance(Application application) {
        if (instance == null) {
            instance = new RemotePlayBackHelper();
        }
        return instance;
    }

    public void startRemotePlayBackTask(RemotePlayBackManager mgr, String cameraId, Calendar start, Calendar stop) {
        a(mgr, cameraId, null, start, stop);
    }

    /**
     * Playback with the camera's verify code; the stand-in cameras do not encrypt, so the code is
     * not needed.
     */
    private void a(final RemotePlayBackManager mgr, final String cameraId, String verifyCode,
                   final Calendar start, final Calendar stop) {
        tasks.execute(new Runnable() {
            @Override
            public void run() {
                post(mgr.handler, 220, null);
                EzvizAPI api = EzvizAPI.getInstance();
                CameraInfo camera = null;
                List<CloudFile> clips;
                try {
                    if (api == null) {
                        throw new BaseException("sdk not inited", EzvizAPI.ERROR_TOKEN_INVALID);
                    }
                    GetCameraInfoList cams = new GetCameraInfoList();
                    cams.setPageSize(100);
                    for (CameraInfo c : api.getCameraInfoList(cams)) {
                        if (c.getCameraId().equals(cameraId) || c.getDeviceSerial().equalsIgnoreCase(cameraId)) {
                            camera = c;
                        }
                    }
                    GetCloudFileList req = new GetCloudFileList();
                    req.setCameraId(cameraId);
                    req.setPageSize(100);
                    SimpleDateFormat f = new SimpleDateFormat(TIME_FORMAT, Locale.US);
                    req.setStartTime(f.format(start.getTime()));
                    req.setEndTime(f.format(stop.getTime()));
                    clips = api.getCloudFileList(req);
                } catch (BaseException e) {
                    post(mgr.handler, 206, e.getMessage());
                    return;
                }
                if (camera == null || camera.getStatus() != 1) {
                    post(mgr.handler, 206, "camera offline");
                    return;
                }
                long playMs = 0;
                synchronized (mgr) {
                    mgr.found.clear();
                    for (CloudFile clip : clips) {
                        mgr.found.add(new RemoteFileInfo(clip.getFileId(), clip.getStartTime()));
                        long from = Math.max(clip.getStartTime().getTimeInMillis(), start.getTimeInMillis());
                        long to = Math.min(clip.getEndTime().getTimeInMillis(), stop.getTimeInMillis());
                        playMs += Math.max(0, to - from);
                    }
                }
                if (clips.isEmpty()) {
                    post(mgr.handler, 216, null);
                    return;
                }
                for (int what : new int[]{214, 217, 218, 219}) {
                    pause();
                    post(mgr.handler, what, null);
                }
                mgr.start(camera.getDeviceSerial());
                final int run = mgr.run;
                post(mgr.handler, 205, null);
                // The end of playback comes from this timer, not from a stream running out as in
                // the SDK. The delay is the summed overlap of each clip with the window. For
                // example, clips 10:00:00–10:00:30 and 10:01:00–10:02:00 in a 10:00:10–10:01:30
                // window give 20 s + 30 s = 50 s. Because the check compares mgr.run with the
                // value read right after start, a timer left over from an earlier start does
                // nothing.
                tasks.schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (mgr.playing && mgr.run == run) {
                            stopRecord(mgr);
                            mgr.stop();
                            post(mgr.handler, 201, null);
                        }
                    }
                }, playMs, TimeUnit.MILLISECONDS);
            }
        });
    }

    public void stopRemotePlayBackTask(final RemotePlayBackManager mgr) {
        tasks.execute(new Runnable() {
            @Override
            public void run() {
                stopRecord(mgr);
                mgr.stop();
            }
        });
    }

    public void capturePictureTask(final RemotePlayBackManager mgr) {
        tasks.execute(new Runnable() {
            @Override
            public void run() {
                File file = mgr.playing ? newFile("CapturePicture", mgr.serial, ".jpg") : null;
                if (file != null) {
                    // The picture is a plain 640 by 360 JPEG in one colour, not a frame of the
                    // played recording as the SDK captures. Its blue part is 60 plus the current
                    // second count modulo 120.
                    Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.rgb(90, 60, 60 + (int) (System.currentTimeMillis() / 1000 % 120)));
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                    } catch (IOException e) {
                        file = null;
                    }
                }
                post(mgr.handler, file != null ? 202 : 203, file != null ? file.getAbsolutePath() : null);
            }
        });
    }

    public void startRecordTask(final RemotePlayBackManager mgr, Resources resources, int thumbnailId) {
        tasks.execute(new Runnable() {
            @Override
            public void run() {
                File file = mgr.playing && mgr.recordFile == null ? newFile("Record", mgr.serial, ".mp4") : null;
                if (file == null) {
                    post(mgr.handler, 213, null);
                    return;
                }
                mgr.recordFile = file;
                mgr.recordStart = System.currentTimeMillis();
                post(mgr.handler, 212, file.getAbsolutePath());
            }
        });
    }

    public void stopRecordTask(final RemotePlayBackManager mgr) {
        tasks.execute(new Runnable() {
            @Override
            public void run() {
                stopRecord(mgr);
            }
        });
    }

    private static void stopRecord(RemotePlayBackManager mgr) {
        File file = mgr.recordFile;
        if (file == null) {
            return;
        }
        mgr.recordFile = null;
        // The recording file gets one line of text naming the serial and the start and stop times
        // in milliseconds, not the played video that the SDK would write. If writing fails, the
        // file is deleted.
        try (FileWriter w = new FileWriter(file)) {
            w.write("stand-in playback recording of " + mgr.serial + " from " + mgr.recordStart + " to " + System.currentTimeMillis() + "\n");
        } catch (IOException e) {
            file.delete();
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

    private static void post(Handler handler, int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }
}

/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's EzvizAPI (vendor-only, not served by Maven
 * Central). Written from this project's callers only. Instead of the Ezviz cloud it holds the
 * account's stand-in cameras, their alarms and the clips they store, in memory: no server is
 * contacted. Once the push client is started (AndroidpnUtils), an armed online camera now and then
 * detects motion: the alarm and its clip are recorded and the push broadcast is sent.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.req.GetAlarmInfoList;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.openapi.bean.resp.CloudFile;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps one account's state in memory: the access token, SMS codes, cameras, addable cameras,
 * alarms and clips, all guarded by the instance lock. The camera list, snapshot, alarm, read-mark
 * and clip calls first run checkToken, so each throws 10002 until a non-empty token is set. Alarms
 * and clips are only ever added by motion, reached through detectMotion or through the daemon
 * thread startPush starts once. That thread wakes every minute and, while a token is set, gives
 * each online armed camera a one-in-five chance of an alarm. List results are paged with page(),
 * where pageStart counts pages: pageStart 1 with pageSize 10 gives items 10 to 19.
 */
public class EzvizAPI {
    private static final String TAG = "EzvizAPI";
    public static final int ERROR_TOKEN_INVALID = 10002;
    private static final int ERROR_PARAM = 10001;
    private static final int ERROR_NO_CAMERA = 20002;
    private static final int ERROR_CAMERA_OFFLINE = 20007;
    private static final int ERROR_SMS_CODE = 10012;
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long MOTION_CHECK_MS = 60 * 1000;
    private static final int MOTION_CHANCE = 5;
    private static final int CLIP_BEFORE_S = 15;
    private static final int CLIP_AFTER_S = 60;

    private static EzvizAPI instance;

    private final Application application;
    private final String appKey;
    private String apiUrl, webUrl;
    private String accessToken, userCode;
    private final SecureRandom random = new SecureRandom();
    /** Cameras on the account, and cameras not yet added with their label verify codes. */
    private final List<CameraInfo> cameras = new ArrayList<>();
    private final Map<String, String[]> addable = new HashMap<>();
    private final List<Object[]> alarms = new ArrayList<>();
    private final List<CloudFile> clips = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private int nextId = 1;
    private Thread pushThread;

    private EzvizAPI(Application application, String appKey) {
        this.application = application;
        this.appKey = appKey;
        cameras.add(new CameraInfo("cam-0001", "dev-0001", "C00000001", "客厅摄像头", "C6C", 1, 1));
        cameras.add(new CameraInfo("cam-0002", "dev-0002", "C00000002", "门口摄像头", "C2S", 1, 0));
        cameras.add(new CameraInfo("cam-0003", "dev-0003", "C00000003", "车库摄像头", "C2S", 0, 0));
        addable.put("C10000001", new String[]{"ABCDEF", "卧室摄像头", "C6C"});
        addable.put("C10000002", new String[]{"GHJKLM", "阳台摄像头", "C2C"});
    }

    /**
     * A second init with the same key keeps the account state.
     */
    public static synchronized void init(Application application, String appKey) {
        if (instance == null || !instance.appKey.equals(appKey)) {
            instance = new EzvizAPI(application, appKey);
        }
    }

    public static synchronized EzvizAPI getInstance() {
        return instance;
    }

    /** Kept only: the stand-in contacts no server. */
    public synchronized void setServerUrl(String apiUrl, String webUrl) {
        this.apiUrl = apiUrl;
        this.webUrl = webUrl;
    }

    public void refreshNetwork() {
        Log.i(TAG, "network changed");
    }

    public synchronized void logout() {
        accessToken = null;
        userCode = null;
    }

    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public synchronized void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * sign is the JSON the login step returned, with params.userId. A new code is made and logged
     * in place of the SMS.
     */
    public void getSmsCode(int type, String sign) throws BaseException {
        String userId;
        try {
            userId = new JSONObject(sign).getJSONObject("params").getString("userId");
        } catch (JSONException e) {
            throw new BaseException("bad sign", ERROR_PARAM);
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        synchronized (this) {
            smsCodes.put(userId, code);
        }
        Log.i(TAG, "SMS code for user " + userId + ": " + code);
    }

    public void verifySmsCode(int type, String userId, String phone, String code) throws BaseException {
        synchronized (this) {
            String expected = smsCodes.get(userId);
            if (expected == null || !expected.equals(code)) {
                throw new BaseException("wrong sms code", ERROR_SMS_CODE);
            }
            smsCodes.remove(userId);
        }
    }

    public List<CameraInfo> getCameraInfoList(GetCameraInfoList req) throws BaseException {
        synchronized (this) {
            checkToken();
            return page(cameras, req.getPageStart(), req.getPageSize());
        }
    }

    /**
     * Takes a picture now and returns its file URL.
     */
    public String getCameraSnapshot(String cameraId) throws BaseException {
        CameraInfo camera;
        synchronized (this) {
            checkToken();
            camera = online(cameraId);
        }
        File dir = new File(application.getCacheDir(), "ezviz_snapshot");
        dir.mkdirs();
        File file = new File(dir, camera.getDeviceSerial() + "_" + System.currentTimeMillis() + ".jpg");
        // The picture is a plain 320x180 colour made on the device, with its green part set from
        // the current second modulo 100, not a frame taken by the camera.
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 40 + (int) (System.currentTimeMillis() / 1000 % 100), 60));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            throw new BaseException("snapshot failed", ERROR_CAMERA_OFFLINE);
        }
        return "file://" + file.getAbsolutePath();
    }

    /**
     * Newest first, within the times given, for one camera (its id or serial).
     */
    public List<AlarmInfo> getAlarmInfoList(GetAlarmInfoList req) throws BaseException {
        synchronized (this) {
            checkToken();
            CameraInfo camera = find(req.getCameraId());
            long from = parse(req.getStartTime(), 0);
            long to = parse(req.getEndTime(), Long.MAX_VALUE);
            List<AlarmInfo> result = new ArrayList<>();
            for (int i = alarms.size() - 1; i >= 0; i--) {
                Object[] a = alarms.get(i);
                long time = (Long) a[3];
                boolean read = (Boolean) a[5];
                if (a[1].equals(camera.getCameraId()) && time >= from && time - time % 1000 <= to // times are given to the second
                        && (req.getAlarmType() == -1 || req.getAlarmType() == (Integer) a[4])
                        && (req.getStatus() == 2 || (req.getStatus() == 1) == read)) {
                    result.add(new AlarmInfo((String) a[0], (String) a[1], (String) a[2], format(time), (Integer) a[4], read));
                }
            }
            return page(result, req.getPageStart(), req.getPageSize());
        }
    }

    public void setAlarmRead(String alarmId) throws BaseException {
        synchronized (this) {
            checkToken();
            for (Object[] a : alarms) {
                if (a[0].equals(alarmId)) {
                    a[5] = true;
                    return;
                }
            }
        }
        throw new BaseException("no such alarm", ERROR_PARAM);
    }

    /**
     * The clips of one camera (its id or serial) that overlap the times given, oldest first.
     */
    public List<CloudFile> getCloudFileList(GetCloudFileList req) throws BaseException {
        synchronized (this) {
            checkToken();
            CameraInfo camera = find(req.getCameraId());
            long from = parse(req.getStartTime(), 0);
            long to = parse(req.getEndTime(), Long.MAX_VALUE);
            List<CloudFile> result = new ArrayList<>();
            for (CloudFile f : clips) {
                if (f.getCameraId().equals(camera.getCameraId())
                        && f.getEndTime().getTimeInMillis() >= from && f.getStartTime().getTimeInMillis() <= to) {
                    result.add(f);
                }
            }
            return page(result, req.getPageStart(), req.getPageSize());
        }
    }

    /**
     * The add-device page: a camera not yet on the account joins it when the verify code from its
     * label matches, and the page announces it with ADD_DEVICE_SUCCESS_ACTION.
     */
    public void gotoAddDevicePage(String deviceSerial, String verifyCode) {
        CameraInfo added;
        synchronized (this) {
            String[] entry = deviceSerial == null ? null : addable.get(deviceSerial.toUpperCase(Locale.US));
            if (accessToken == null || entry == null || !entry[0].equalsIgnoreCase(verifyCode)) {
                Log.w(TAG, "add device " + deviceSerial + " refused");
                return;
            }
            addable.remove(deviceSerial.toUpperCase(Locale.US));
            int n = nextId++;
            added = new CameraInfo("cam-1" + n, "dev-1" + n, deviceSerial.toUpperCase(Locale.US), entry[1], entry[2], 1, 0);
            cameras.add(added);
        }
        Intent intent = new Intent("com.videogo.action.ADD_DEVICE_SUCCESS_ACTION");
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", added.getDeviceSerial());
        application.sendBroadcast(intent);
    }

    /**
     * The device settings page: the stand-in draws no page.
     */
    public void gotoSetDevicePage(String deviceId, String cameraId) {
        Log.i(TAG, "settings page of " + deviceId + "/" + cameraId + " is not available");
    }

    /**
     * For the SDK's push client (AndroidpnUtils): starts motion detection on the armed cameras,
     * whose alarms are pushed to the given context as broadcasts.
     */
    public synchronized void startPush(final Context context) {
        if (pushThread != null) {
            return;
        }
        pushThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(MOTION_CHECK_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    List<Intent> pushes = new ArrayList<>();
                    synchronized (EzvizAPI.this) {
                        if (accessToken == null) {
                            continue;
                        }
                        for (CameraInfo c : cameras) {
                            if (c.getStatus() == 1 && c.getDefence() == 1 && random.nextInt(MOTION_CHANCE) == 0) {
                                pushes.add(motion(c, System.currentTimeMillis()));
                            }
                        }
                    }
                    for (Intent i : pushes) {
                        context.sendBroadcast(i);
                    }
                }
            }
        }, "ezviz-push");
        pushThread.setDaemon(true);
        pushThread.start();
    }

    /** The camera with this serial sees motion now: the alarm and its clip are recorded and pushed. */
    public void detectMotion(Context context, String serial) throws BaseException {
        Intent push;
        synchronized (this) {
            push = motion(find(serial), System.currentTimeMillis());
        }
        context.sendBroadcast(push);
    }

    /** Records the alarm and its clip; returns the push broadcast. */
    private Intent motion(CameraInfo camera, long time) {
        String alarmId = "alarm-" + nextId++;
        alarms.add(new Object[]{alarmId, camera.getCameraId(), "移动侦测报警", time, 1, false});
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(time - CLIP_BEFORE_S * 1000L);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(time + CLIP_AFTER_S * 1000L);
        clips.add(new CloudFile("clip-" + alarmId, camera.getCameraId(), start, end));
        Intent intent = new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION");
        intent.putExtra("NOTIFICATION_MESSAGE", camera.getCameraName() + " 移动侦测报警");
        try {
            JSONObject ext = new JSONObject();
            ext.put("type", 1);
            ext.put("serial", camera.getDeviceSerial());
            ext.put("time", format(time));
            ext.put("alarmId", alarmId);
            intent.putExtra("NOTIFICATION_EXT", ext.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return intent;
    }

    private void checkToken() throws BaseException {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new BaseException("access token invalid", ERROR_TOKEN_INVALID);
        }
    }

    private CameraInfo find(String idOrSerial) throws BaseException {
        for (CameraInfo c : cameras) {
            if (c.getCameraId().equals(idOrSerial) || c.getDeviceSerial().equalsIgnoreCase(idOrSerial)) {
                return c;
            }
        }
        throw new BaseException("no such camera", ERROR_NO_CAMERA);
    }

    private CameraInfo online(String idOrSerial) throws BaseException {
        CameraInfo c = find(idOrSerial);
        if (c.getStatus() != 1) {
            throw new BaseException("camera offline", ERROR_CAMERA_OFFLINE);
        }
        return c;
    }

    private static <T> List<T> page(List<T> all, int pageStart, int pageSize) {
        List<T> result = new ArrayList<>();
        int from = Math.max(0, pageStart * pageSize);
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            result.add(all.get(i));
        }
        return result;
    }

    private static String format(long time) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(time);
    }

    private static long parse(String time, long otherwise) {
        if (time == null || time.isEmpty()) {
            return otherwise;
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return otherwise;
        }
    }
}

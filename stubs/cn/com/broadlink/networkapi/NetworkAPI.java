/*
 * Stand-in for the BroadLink network SDK's NetworkAPI (vendor-only, not served by Maven Central).
 * Written from this project's callers only: the JSON requests they build and the fields they read
 * back. Instead of a LAN it holds a few stand-in devices (SP2 and SPMINI sockets, an RM2 IR/RF
 * remote, an A1 air sensor) whose state changes with the commands sent. Every reply is a JSON text
 * with "code" (0 = done) and "msg".
 */
package cn.com.broadlink.networkapi;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONArray;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class NetworkAPI {
    private static final int CODE_OK = 0;
    private static final int CODE_FAIL = -1;
    private static final int CODE_NOT_INITED = -2;
    private static final int CODE_NO_DEVICE = -3;
    private static final int CODE_CANCELLED = -4;
    private static final int CODE_NO_DATA = -5;
    /** The device key sent does not match the one handed out by the last pairing. */
    private static final int CODE_KEY_MISMATCH = -7;

    private static final long EASYCONFIG_JOIN_MS = 3000;
    private static final long EASYCONFIG_TIMEOUT_MS = 60000;
    /** A learning RM2 hears a remote's button this long after study starts. */
    private static final long STUDY_PRESS_MS = 2000;

    private static final SecureRandom random = new SecureRandom();
    private static final List<Device> devices = new ArrayList<>();
    private static int nextId = 1;
    private static boolean inited;
    private static volatile boolean configCancelled;

    static {
        devices.add(new Device("b4:43:0d:10:00:01", 10001, "sp2", "SP2", true));
        devices.add(new Device("b4:43:0d:10:00:02", 10002, "rm", "RM2", true));
        devices.add(new Device("b4:43:0d:10:00:03", 10004, "a1", "A1", true));
        // Waits for easy config before it shows on the network.
        devices.add(new Device("b4:43:0d:10:00:04", 10024, "spmini", "SPMini", false));
    }

    public NetworkAPI(Context context) {
    }

    /**
     * Needs both licence strings to be given; they are not checked against anything else.
     */
    public String SDKInit(String json) {
        try {
            JSONObject in = new JSONObject(json);
            if (in.optString("userlicense").isEmpty() || in.optString("typelicense").isEmpty()) {
                return reply(CODE_FAIL, "licence missing");
            }
            synchronized (devices) {
                inited = true;
            }
            return reply(CODE_OK, "success");
        } catch (JSONException e) {
            return reply(CODE_FAIL, "bad json");
        }
    }

    /**
     * Lists the devices on the network. A device never paired is listed without "key".
     */
    public String deviceProbe(String json) {
        try {
            JSONObject out = new JSONObject(reply(CODE_OK, "success"));
            JSONArray list = new JSONArray();
            synchronized (devices) {
                if (!inited) {
                    return replyList(CODE_NOT_INITED, "sdk not inited");
                }
                for (Device d : devices) {
                    if (d.onNetwork) {
                        list.put(d.toJson());
                    }
                }
            }
            out.put("list", list);
            return out.toString();
        } catch (JSONException e) {
            return replyList(CODE_FAIL, "bad json");
        }
    }

    /**
     * Hands out the device's id and key; pairing again returns the same pair.
     */
    public String devicePair(String json, int timeoutSeconds) {
        try {
            JSONObject in = new JSONObject(json);
            synchronized (devices) {
                Device d = find(in.optString("mac"));
                if (d == null || !d.onNetwork) {
                    return reply(CODE_NO_DEVICE, "device not found");
                }
                if (d.key == null) {
                    d.id = nextId++;
                    d.key = newHex(16);
                }
                JSONObject out = new JSONObject(reply(CODE_OK, "success"));
                out.put("id", d.id);
                out.put("key", d.key);
                return out.toString();
            }
        } catch (JSONException e) {
            return reply(CODE_FAIL, "bad json");
        }
    }

    /**
     * devJson names the device (mac, key); cmdJson is the command: refresh, control, send, study,
     * code, or a bare "lock".
     */
    public String dnaControl(String devJson, String cmdJson) {
        try {
            JSONObject dev = new JSONObject(devJson);
            JSONObject cmd = new JSONObject(cmdJson);
            synchronized (devices) {
                if (!inited) {
                    return reply(CODE_NOT_INITED, "sdk not inited");
                }
                Device d = find(dev.optString("mac"));
                if (d == null || !d.onNetwork) {
                    return reply(CODE_NO_DEVICE, "device not found");
                }
                if (d.key == null || !d.key.equals(dev.optString("key", null))) {
                    return reply(CODE_KEY_MISMATCH, "device key mismatch");
                }
                return d.handle(cmd);
            }
        } catch (JSONException e) {
            return reply(CODE_FAIL, "bad json");
        }
    }

    /**
     * Blocks until a device waiting for its Wi-Fi details has joined, the attempt is cancelled,
     * or it times out.
     */
    public String deviceEasyConfig(String json) {
        String ssid;
        try {
            ssid = new JSONObject(json).optString("ssid");
        } catch (JSONException e) {
            return reply(CODE_FAIL, "bad json");
        }
        if (ssid.isEmpty()) {
            return reply(CODE_FAIL, "ssid missing");
        }
        configCancelled = false;
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < EASYCONFIG_TIMEOUT_MS) {
            if (configCancelled) {
                return reply(CODE_CANCELLED, "cancelled");
            }
            if (System.currentTimeMillis() - start >= EASYCONFIG_JOIN_MS) {
                synchronized (devices) {
                    for (Device d : devices) {
                        if (!d.onNetwork) {
                            d.onNetwork = true;
                            d.ssid = ssid;
                            return reply(CODE_OK, "success");
                        }
                    }
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return reply(CODE_CANCELLED, "cancelled");
            }
        }
        return reply(CODE_FAIL, "timeout");
    }

    public String deviceEasyConfigCancel() {
        configCancelled = true;
        return reply(CODE_OK, "success");
    }

    private static Device find(String mac) {
        for (Device d : devices) {
            if (d.mac.equalsIgnoreCase(mac)) {
                return d;
            }
        }
        return null;
    }

    private static String newHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String reply(int code, String msg) {
        try {
            JSONObject out = new JSONObject();
            out.put("code", code);
            out.put("msg", msg);
            return out.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String replyList(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"list\":[]}";
    }

    /**
     * One stand-in device. prefix is the one its command objects carry ("sp2_refresh_req_t").
     */
    private static class Device {
        final String mac;
        final int type;
        final String prefix;
        final String name;
        boolean onNetwork;
        String ssid;
        int id;
        String key;
        boolean lock;
        int status;
        final int password = random.nextInt(100000000);
        // RM2
        long studyStarted;
        String learned;
        String lastSent;

        Device(String mac, int type, String prefix, String name, boolean onNetwork) {
            this.mac = mac;
            this.type = type;
            this.prefix = prefix;
            this.name = name;
            this.onNetwork = onNetwork;
        }

        JSONObject toJson() throws JSONException {
            JSONObject o = new JSONObject();
            o.put("mac", mac);
            o.put("type", type);
            o.put("name", name);
            o.put("lock", lock);
            o.put("password", password);
            o.put("id", id);
            o.put("subdevice", 0);
            if (key != null) {
                o.put("key", key);
            }
            o.put("lanaddr", "127.0.0.1");
            return o;
        }

        String handle(JSONObject cmd) throws JSONException {
            String command = cmd.optString("command");
            if (command.isEmpty() && cmd.has("lock")) {
                lock = cmd.getBoolean("lock");
                return reply(CODE_OK, "success");
            }
            switch (command) {
                case "refresh":
                    if (!cmd.has(prefix + "_refresh_req_t")) {
                        return reply(CODE_FAIL, "unsupported command");
                    }
                    return state();
                case "control":
                    JSONObject control = cmd.optJSONObject(prefix + "_control_req_t");
                    if (control == null || "rm".equals(prefix) || "a1".equals(prefix)) {
                        return reply(CODE_FAIL, "unsupported command");
                    }
                    status = control.getInt("status") == 0 ? 0 : 1;
                    return state();
                case "send":
                    JSONObject send = cmd.optJSONObject("rm_send_req_t");
                    if (send == null || !"rm".equals(prefix) || send.optString("data").isEmpty()) {
                        return reply(CODE_FAIL, "unsupported command");
                    }
                    lastSent = send.getString("data");
                    return reply(CODE_OK, "success");
                case "study":
                    if (!cmd.has("rm_study_req_t") || !"rm".equals(prefix)) {
                        return reply(CODE_FAIL, "unsupported command");
                    }
                    studyStarted = System.currentTimeMillis();
                    learned = null;
                    return reply(CODE_OK, "success");
                case "code":
                    if (!cmd.has("rm_code_req_t") || !"rm".equals(prefix)) {
                        return reply(CODE_FAIL, "unsupported command");
                    }
                    if (studyStarted == 0 || System.currentTimeMillis() - studyStarted < STUDY_PRESS_MS) {
                        return reply(CODE_NO_DATA, "no code learned");
                    }
                    if (learned == null) {
                        // The button pressed in front of the device: a fresh frame each session.
                        learned = "2600" + newHex(48);
                    }
                    studyStarted = 0;
                    JSONObject out = new JSONObject(reply(CODE_OK, "success"));
                    out.put("response", new JSONObject().put("rm_code_res_t", new JSONObject().put("data", learned)));
                    return out.toString();
                default:
                    return reply(CODE_FAIL, "unsupported command");
            }
        }

        /**
         * Socket and RM2 state sits under "response"; the A1 readings sit at the top level.
         */
        private String state() throws JSONException {
            JSONObject out = new JSONObject(reply(CODE_OK, "success"));
            if ("a1".equals(prefix)) {
                double hours = System.currentTimeMillis() / 3600000.0;
                out.put("temperature", Math.round((22 + 3 * Math.sin(hours / 4)) * 10) / 10.0);
                out.put("humidity", Math.round((50 + 10 * Math.cos(hours / 6)) * 10) / 10.0);
                out.put("light", (int) (hours % 24) >= 7 && (int) (hours % 24) < 19 ? 2 : 0);
                out.put("air", 1 + (int) (hours % 3));
                out.put("noisy", random.nextInt(2));
                out.put("name", name);
                return out.toString();
            }
            JSONObject info = new JSONObject().put("lock", lock ? 1 : 0).put("name", name);
            JSONObject res = new JSONObject();
            if ("rm".equals(prefix)) {
                double hours = System.currentTimeMillis() / 3600000.0;
                double temp = 24 + 2 * Math.sin(hours / 4);
                res.put("status", new JSONObject().put("rm_status_t", new JSONObject()
                        .put("temp_integer", (int) temp).put("temp_decimal", (int) ((temp - (int) temp) * 10))));
                res.put("info", new JSONObject().put("rm_info_t", info));
            } else {
                res.put("status", status);
                res.put("timeconf", new JSONObject().put(prefix + "_timeconf_t",
                        new JSONObject().put("info", new JSONObject().put(prefix + "_info_t", info))));
            }
            out.put("response", new JSONObject().put(prefix + "_refresh_res_t", res));
            return out.toString();
        }
    }
}

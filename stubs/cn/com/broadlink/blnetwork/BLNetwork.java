/*
 * Stand-in for the BroadLink blnetwork SDK's BLNetwork (vendor-only, not served by Maven Central).
 * Written from this project's callers only: requestDispatch takes the JSON requests they send
 * ({"api_id":n,"command":...}) and answers with {"code":0 = done,"msg":...} plus the fields they
 * read. It works over the same stand-in devices as the NetworkAPI stand-in, through that class's
 * own calls.
 */
package cn.com.broadlink.blnetwork;

import android.content.Context;

import cn.com.broadlink.networkapi.NetworkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BLNetwork {
    private static final int CODE_FAIL = -1;
    private static final int CODE_NOT_INITED = -2;
    private static final int CODE_NO_DEVICE = -3;
    private static BLNetwork instance;

    private final NetworkAPI api;
    private boolean inited;
    /** Devices registered with device_add, by MAC, as the device JSON NetworkAPI takes. */
    private final Map<String, JSONObject> added = new HashMap<>();

    private BLNetwork(Context context) {
        api = new NetworkAPI(context);
    }

    public static synchronized BLNetwork getInstanceBLNetwork(Context context) {
        if (instance == null) {
            instance = new BLNetwork(context);
        }
        return instance;
    }

    public synchronized String requestDispatch(String json) {
        try {
            JSONObject in = new JSONObject(json);
            int apiId = in.optInt("api_id");
            String command = in.optString("command");
            if (apiId == 1 && "network_init".equals(command)) {
                JSONObject init = new JSONObject();
                init.put("userlicense", in.optString("license"));
                init.put("typelicense", in.optString("type_license"));
                String out = api.SDKInit(init.toString());
                inited = new JSONObject(out).getInt("code") == 0;
                return out;
            }
            if (!inited) {
                return reply(CODE_NOT_INITED, "network not inited");
            }
            switch (command) {
                case "SDK_version":
                    return new JSONObject(reply(0, "success")).put("version", "standin-1").toString();
                case "probe_list":
                    return probeList();
                case "device_add":
                    return deviceAdd(in);
                case "device_update":
                    return control(in.optString("mac"), new JSONObject().put("lock", in.optInt("lock") == 1));
                case "easyconfig":
                    return api.deviceEasyConfig(in.toString());
                case "cancel_easyconfig":
                    return api.deviceEasyConfigCancel();
                case "sp2_current_power":
                    return currentPower(in.optString("mac"));
                default:
                    // passthrough and the power logs: no stand-in device speaks them.
                    return reply(CODE_FAIL, "unsupported by device");
            }
        } catch (JSONException e) {
            return reply(CODE_FAIL, "bad json");
        }
    }

    /**
     * Lists the devices on the network by model name, each paired so its id and key are known.
     */
    private String probeList() throws JSONException {
        JSONObject probe = new JSONObject(api.deviceProbe("{\"scantime\":3000,\"interval\":1000}"));
        if (probe.getInt("code") != 0) {
            return probe.toString();
        }
        JSONArray list = probe.getJSONArray("list");
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject d = list.getJSONObject(i);
            JSONObject pair = new JSONObject(api.devicePair(d.toString(), 3));
            if (pair.getInt("code") != 0) {
                continue;
            }
            JSONObject o = new JSONObject();
            o.put("mac", d.getString("mac"));
            o.put("type", modelName(d.getInt("type")));
            o.put("name", d.getString("name"));
            o.put("lock", d.getBoolean("lock") ? 1 : 0);
            o.put("password", d.getInt("password"));
            o.put("id", pair.getInt("id"));
            o.put("subdevice", d.getInt("subdevice"));
            o.put("key", pair.getString("key"));
            out.put(o);
        }
        return new JSONObject(reply(0, "success")).put("list", out).toString();
    }

    private String deviceAdd(JSONObject in) throws JSONException {
        String mac = in.optString("mac");
        JSONObject probe = new JSONObject(api.deviceProbe("{}"));
        JSONArray list = probe.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).getString("mac").equalsIgnoreCase(mac)) {
                JSONObject dev = new JSONObject().put("mac", mac).put("key", in.optString("key"));
                added.put(mac.toLowerCase(), dev);
                return reply(0, "success");
            }
        }
        return reply(CODE_NO_DEVICE, "device not found");
    }

    private String control(String mac, JSONObject cmd) throws JSONException {
        JSONObject dev = added.get(mac.toLowerCase());
        if (dev == null) {
            return reply(CODE_NO_DEVICE, "device not added");
        }
        return api.dnaControl(dev.toString(), cmd.toString());
    }

    /**
     * An SP2 draws its load only while switched on.
     */
    private String currentPower(String mac) throws JSONException {
        JSONObject state = new JSONObject(control(mac, new JSONObject().put("command", "refresh")
                .put("sp2_refresh_req_t", new JSONObject())));
        if (state.getInt("code") != 0) {
            return state.toString();
        }
        int status = state.getJSONObject("response").getJSONObject("sp2_refresh_res_t").getInt("status");
        double power = status == 1 ? 40 + (System.currentTimeMillis() / 1000 % 200) / 10.0 : 0;
        return new JSONObject(reply(0, "success")).put("power", power).toString();
    }

    private static String modelName(int type) {
        switch (type) {
            case 10001:
                return "SP2";
            case 10002:
                return "RM2";
            case 10024:
                return "SPMini";
            case 10004:
                return "A1";
            default:
                return String.valueOf(type);
        }
    }

    private static String reply(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }
}

/*
 * Stand-in for the Haier uSDK's uSDKDevice (vendor-only, not served by Maven Central). Written
 * from this project's callers only. Each instance is a stand-in appliance: attributes named by
 * six-character keys, switched pairs (the attribute under the active key holds that key), controls
 * with the values they take, readings, effects of a command on other attributes, and alarms raised
 * while an attribute holds a given value. Keys ending in ZZ ask for a full report, ZY for the
 * alarms, ZX stop the current alarms being reported.
 */
package com.haier.uhome.usdk.api;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class uSDKDevice {
    /** A learning air box hears a remote's button this long after learning starts. */
    private static final long LEARN_PRESS_MS = 2000;
    private static final SecureRandom random = new SecureRandom();
    private static final Timer timer = new Timer("uSDK-devices", true);

    private final String mac;
    private final String typeId;
    private final uSDKDeviceTypeConst type;
    private boolean remote;
    private boolean configured;
    private uSDKDeviceStatusConst status;

    private final Map<String, String> attrs = new HashMap<>();
    /** Open key -> close key, and close key -> open key. */
    private final Map<String, String> partner = new HashMap<>();
    /** Control key -> the values it takes (empty: any non-empty value). */
    private final Map<String, List<String>> controls = new LinkedHashMap<>();
    private final Map<String, Integer> numericReadings = new HashMap<>();
    private final List<String[]> effects = new ArrayList<>();
    private final List<String[]> alarms = new ArrayList<>();
    private final Set<String> activeAlarms = new HashSet<>();
    private final Set<String> mutedAlarms = new HashSet<>();
    private final List<String> configLines = new ArrayList<>();
    private String irSendKey, learnKey, stopLearnKey;
    private TimerTask learning;

    uSDKDevice(String mac, String typeId, uSDKDeviceTypeConst type, boolean configured) {
        this.mac = mac;
        this.typeId = typeId;
        this.type = type;
        this.remote = false;
        this.configured = configured;
        this.status = uSDKDeviceStatusConst.STATUS_ONLINE;
    }

    private uSDKDevice(String mac, String typeId, uSDKDeviceStatusConst status) {
        this.mac = mac;
        this.typeId = typeId;
        this.type = uSDKDeviceTypeConst.UNKNOWN;
        this.remote = true;
        this.configured = true;
        this.status = status;
    }

    /**
     * A device of the user's account reached through the cloud. A type the stand-in knows gets
     * that appliance's attributes; another type has none.
     */
    public static uSDKDevice newRemoteDeviceInstance(String mac, String typeId, uSDKDeviceStatusConst status,
                                                     String smartLinkSoftwareVersion, String smartLinkPlatform) {
        uSDKDevice model = uSDKDeviceManager.modelFor(mac, typeId, status);
        return model != null ? model : new uSDKDevice(mac, typeId, status);
    }

    uSDKDevice asRemote(String remoteMac, uSDKDeviceStatusConst remoteStatus) {
        uSDKDevice d = new uSDKDevice(remoteMac, typeId, type, true);
        d.attrs.putAll(attrs);
        d.partner.putAll(partner);
        d.controls.putAll(controls);
        d.numericReadings.putAll(numericReadings);
        d.effects.addAll(effects);
        d.alarms.addAll(alarms);
        d.irSendKey = irSendKey;
        d.learnKey = learnKey;
        d.stopLearnKey = stopLearnKey;
        d.status = remoteStatus;
        d.remote = true;
        return d;
    }

    public String getDeviceMac() {
        return mac;
    }

    public String getTypeIdentifier() {
        return typeId;
    }

    /** Local appliances answer on this machine; remote ones have no local address. */
    public String getIp() {
        return remote ? "" : "127.0.0.1";
    }

    public uSDKDeviceTypeConst getType() {
        return type;
    }

    public synchronized uSDKDeviceStatusConst getStatus() {
        return status;
    }

    public synchronized HashMap<String, uSDKDeviceAttribute> getAttributeMap() {
        HashMap<String, uSDKDeviceAttribute> map = new HashMap<>();
        for (Map.Entry<String, String> e : attrs.entrySet()) {
            map.put(e.getKey(), new uSDKDeviceAttribute(e.getKey(), e.getValue()));
        }
        return map;
    }

    /**
     * Applies the attributes in order once all are valid; the changes are reported with 103 and
     * new alarms with 105.
     */
    public uSDKErrorConst execDeviceOperation(List<uSDKDeviceAttribute> attributes, int sequence, Object userData) {
        if (attributes == null || attributes.isEmpty()) {
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        HashMap<String, uSDKDeviceAttribute> changed = new HashMap<>();
        List<String> newAlarms = new ArrayList<>();
        boolean report = false, reportAlarms = false;
        synchronized (this) {
            if (status != uSDKDeviceStatusConst.STATUS_READY) {
                return uSDKErrorConst.ERR_USDK_DEVICE_NOT_READY;
            }
            for (uSDKDeviceAttribute a : attributes) {
                if (!valid(a.getAttrname(), a.getAttrvalue())) {
                    return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
                }
            }
            for (uSDKDeviceAttribute a : attributes) {
                String name = a.getAttrname();
                if (name.endsWith("ZZ")) {
                    driftReadings();
                    report = true;
                } else if (name.endsWith("ZY")) {
                    reportAlarms = true;
                } else if (name.endsWith("ZX")) {
                    mutedAlarms.addAll(activeAlarms);
                } else if (name.equals(irSendKey)) {
                    // The code goes out on the air; nothing on the box changes.
                } else if (name.equals(learnKey)) {
                    startLearning();
                } else if (name.equals(stopLearnKey)) {
                    stopLearning();
                } else {
                    apply(name, a.getAttrvalue(), changed);
                    for (String[] e : effects) {
                        if (e[0].equals(name)) {
                            String v = e[2].startsWith("=") ? attrs.get(e[2].substring(1)) : e[2];
                            apply(e[1], v, changed);
                        }
                    }
                }
            }
            for (String[] al : alarms) {
                boolean on = al[1].equals(attrs.get(al[0]));
                if (on && activeAlarms.add(al[2])) {
                    newAlarms.add(al[2]);
                } else if (!on) {
                    activeAlarms.remove(al[2]);
                    mutedAlarms.remove(al[2]);
                }
            }
        }
        uSDKNotificationCenter center = uSDKNotificationCenter.defaultCenter();
        if (!changed.isEmpty()) {
            center.post(mac, uSDKNotificationCenter.DEVICE_OPERATION_RESULT, single(changed));
        }
        if (report) {
            center.post(mac, uSDKNotificationCenter.DEVICE_ATTRIBUTE_REPORT, single(getAttributeMap()));
        }
        if (reportAlarms) {
            synchronized (this) {
                newAlarms.clear();
                for (String code : activeAlarms) {
                    if (!mutedAlarms.contains(code)) {
                        newAlarms.add(code);
                    }
                }
            }
        }
        if (!newAlarms.isEmpty()) {
            ArrayList<uSDKDeviceAlarm> list = new ArrayList<>();
            for (String code : newAlarms) {
                list.add(new uSDKDeviceAlarm(code));
            }
            HashMap<String, ArrayList<uSDKDeviceAlarm>> obj = new HashMap<>();
            obj.put(mac, list);
            center.post(mac, uSDKNotificationCenter.DEVICE_ALARM, obj);
        }
        return uSDKErrorConst.RET_USDK_OK;
    }

    private <T> HashMap<String, T> single(T value) {
        HashMap<String, T> obj = new HashMap<>();
        obj.put(mac, value);
        return obj;
    }

    private boolean valid(String name, String value) {
        if (name == null) {
            return false;
        }
        if (name.endsWith("ZZ") || name.endsWith("ZY") || name.endsWith("ZX") || partner.containsKey(name)
                || name.equals(learnKey) || name.equals(stopLearnKey)) {
            return true;
        }
        if (name.equals(irSendKey)) {
            return value != null && !value.isEmpty();
        }
        List<String> values = controls.get(name);
        return values != null && value != null && !value.isEmpty() && (values.isEmpty() || values.contains(value));
    }

    private void apply(String name, String value, Map<String, uSDKDeviceAttribute> changed) {
        String other = partner.get(name);
        if (other != null) {
            // The active key of a pair holds itself; the other key is gone.
            attrs.put(name, name);
            attrs.remove(other);
            changed.put(name, new uSDKDeviceAttribute(name, name));
            changed.put(other, new uSDKDeviceAttribute(other, ""));
        } else if (value != null) {
            attrs.put(name, value);
            changed.put(name, new uSDKDeviceAttribute(name, value));
        }
    }

    private void driftReadings() {
        for (Map.Entry<String, Integer> e : numericReadings.entrySet()) {
            int base = e.getValue();
            int step = Math.max(1, Math.abs(base) / 100);
            int now = Integer.parseInt(attrs.get(e.getKey())) + (random.nextInt(3) - 1) * step;
            now = Math.max(base - 5 * step, Math.min(base + 5 * step, now));
            attrs.put(e.getKey(), String.valueOf(now));
        }
    }

    private void startLearning() {
        stopLearning();
        learning = new TimerTask() {
            @Override
            public void run() {
                synchronized (uSDKDevice.this) {
                    if (learning != this) {
                        return;
                    }
                    learning = null;
                }
                // The button pressed in front of the box: a fresh frame each time.
                byte[] frame = new byte[32];
                random.nextBytes(frame);
                StringBuilder sb = new StringBuilder();
                for (byte b : frame) {
                    sb.append(String.format("%02X", b & 0xff));
                }
                uSDKNotificationCenter.defaultCenter().post(mac, uSDKNotificationCenter.DEVICE_INFRARED_INFO,
                        new uSDKTransparentMessage(mac, sb.toString()));
            }
        };
        timer.schedule(learning, LEARN_PRESS_MS);
    }

    private void stopLearning() {
        if (learning != null) {
            learning.cancel();
            learning = null;
        }
    }

    /** Listed by the device manager: configured appliances and remote devices. */
    synchronized boolean listed() {
        return configured;
    }

    synchronized void join(String ssid) {
        configured = true;
        status = uSDKDeviceStatusConst.STATUS_ONLINE;
    }

    /**
     * A reachable appliance becomes ready when subscribed (a device of a type the stand-in does not
     * know stays as it is); true when its status changed.
     */
    synchronized boolean subscribed() {
        if (status == uSDKDeviceStatusConst.STATUS_ONLINE && !attrs.isEmpty()) {
            status = uSDKDeviceStatusConst.STATUS_READY;
            return true;
        }
        return false;
    }

    synchronized List<String> configLines() {
        return configLines;
    }

    void pair(String open, String close, boolean on) {
        partner.put(open, close);
        partner.put(close, open);
        attrs.put(on ? open : close, on ? open : close);
        configLines.add("^" + open);
        configLines.add("^" + close);
    }

    void control(String key, String initial, String... values) {
        controls.put(key, Arrays.asList(values));
        attrs.put(key, initial);
        if (values.length == 0) {
            configLines.add("^" + key);
        } else {
            StringBuilder sb = new StringBuilder("^" + key + "&");
            for (int i = 0; i < values.length; i++) {
                sb.append(i == 0 ? "" : ",").append(values[i]).append(':').append(values[i]);
            }
            configLines.add(sb.append('@').toString());
        }
    }

    void reading(String key, String initial) {
        attrs.put(key, initial);
        try {
            numericReadings.put(key, Integer.parseInt(initial));
        } catch (NumberFormatException e) {
            // a state reading: it changes only through effects
        }
        configLines.add("^" + key);
    }

    void effect(String trigger, String key, String value) {
        effects.add(new String[]{trigger, key, value});
    }

    void alarm(String key, String value, String code) {
        alarms.add(new String[]{key, value, code});
    }

    void infrared(String sendKey, String learnStart, String learnStop) {
        irSendKey = sendKey;
        learnKey = learnStart;
        stopLearnKey = learnStop;
        configLines.add("^" + sendKey);
        configLines.add("^" + learnStart);
        configLines.add("^" + learnStop);
    }

    @Override
    public String toString() {
        return mac + "(" + typeId + ")";
    }
}

/*
 * Stand-in for the Hikvision one-step Wi-Fi configuration library's
 * OneStepWifiConfigurationManager (not served by Maven Central). Written from this project's
 * callers only. Instead of a radio broadcast, it holds a few stand-in cameras that are waiting
 * for Wi-Fi details: startConfig hands the SSID and password to the next waiting camera, which
 * joins after a short while, and startSmartBonjour reports the cameras that joined.
 */
package com.hikvision.wifi.configuration;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.Deque;

public class OneStepWifiConfigurationManager {
    /** Error codes given to DeviceDiscoveryListener.onError. */
    private static final int ERROR_NO_CONFIG = 1;
    private static final int ERROR_TIMEOUT = 2;
    private static final long JOIN_DELAY_MS = 3000;
    private static final long DISCOVERY_TIMEOUT_MS = 60000;

    /** Stand-in cameras still waiting for Wi-Fi details, shared by every manager. */
    private static final Deque<String> waitingCameras = new ArrayDeque<>();
    /** Cameras that got details and will be on the network at the given time. */
    private static final Deque<Object[]> joining = new ArrayDeque<>();

    static {
        waitingCameras.add("C10000001");
        waitingCameras.add("C10000002");
    }

    private final String mask;
    private String ssid;
    private volatile boolean discovering;

    public OneStepWifiConfigurationManager(Context context, String mask) {
        this.mask = mask;
    }

    /**
     * An empty SSID reaches no camera. Otherwise the next waiting camera takes the details.
     */
    public void startConfig(String ssid, String password) {
        this.ssid = ssid;
        if (ssid == null || ssid.isEmpty() || mask == null) {
            return;
        }
        synchronized (waitingCameras) {
            String serial = waitingCameras.poll();
            if (serial != null) {
                joining.add(new Object[]{new DeviceInfo(serial, ssid), System.currentTimeMillis() + JOIN_DELAY_MS});
            }
        }
    }

    /**
     * Blocks while it waits, as the callers run it on their own thread: reports each camera that
     * joined with this manager's SSID, or an error when none joins before the timeout.
     */
    public void startSmartBonjour(DeviceDiscoveryListener listener) {
        if (ssid == null) {
            listener.onError("no configuration sent", ERROR_NO_CONFIG);
            return;
        }
        long deadline = System.currentTimeMillis() + DISCOVERY_TIMEOUT_MS;
        discovering = true;
        while (discovering && System.currentTimeMillis() < deadline) {
            DeviceInfo found = null;
            synchronized (waitingCameras) {
                for (Object[] entry : joining) {
                    DeviceInfo info = (DeviceInfo) entry[0];
                    if (info.ssid.equals(ssid) && (Long) entry[1] <= System.currentTimeMillis()) {
                        found = info;
                        joining.remove(entry);
                        break;
                    }
                }
            }
            if (found != null) {
                listener.onDeviceFound(found);
                return;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (discovering) {
            listener.onError("no device found", ERROR_TIMEOUT);
        }
    }

    /** Ends a startSmartBonjour wait with no further report. */
    public void stopSmartBonjour() {
        discovering = false;
    }

    /** Ends the broadcast: a later startSmartBonjour has no configuration to wait for. */
    public void stopConfig() {
        ssid = null;
    }
}

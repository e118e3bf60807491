/*
 * Replacement for the codebutler android-websockets WebSocketClient (not served by Maven Central).
 * Written from this project's callers only: it keeps the caller-facing form (constructor with a
 * Listener and extra headers, connect, send, disconnect) and hands the connection on to the served
 * Java-WebSocket client (org.java-websocket:Java-WebSocket).
 */
package com.codebutler.android_websockets;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private final org.java_websocket.client.WebSocketClient client;

    /**
     * extraHeaders may be null; each pair is sent as an HTTP header of the opening handshake.
     */
    public WebSocketClient(URI uri, final Listener listener, List<BasicNameValuePair> extraHeaders) {
        Map<String, String> headers = new HashMap<>();
        if (extraHeaders != null) {
            for (BasicNameValuePair pair : extraHeaders) {
                headers.put(pair.getName(), pair.getValue());
            }
        }
        client = new org.java_websocket.client.WebSocketClient(uri, headers) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                listener.onConnect();
            }

            @Override
            public void onMessage(String message) {
                listener.onMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                listener.onMessage(data);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                listener.onDisconnect(code, reason);
            }

            @Override
            public void onError(Exception ex) {
                listener.onError(ex);
            }
        };
    }

    /**
     * Connects on the client's own thread; the Listener hears the outcome.
     */
    public void connect() {
        client.connect();
    }

    /**
     * Sending before the connection is open reports the failure to the Listener.
     */
    public void send(String message) {
        try {
            client.send(message);
        } catch (RuntimeException e) {
            client.onError(e);
        }
    }

    /**
     * Closes the connection; the Listener hears onDisconnect.
     */
    public void disconnect() {
        client.close();
    }
}

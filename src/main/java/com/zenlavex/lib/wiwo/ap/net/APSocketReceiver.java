/*
 * Receives UDP datagrams on the channel it shares with APSocket and hands each one to a second
 * looper thread, which decodes it and sends it on as a broadcast intent through ApBroadcastUtil.
 * The constructor clears ApGlobal.isExit and starts the worker thread. run() waits on a Selector
 * and copies each datagram and its sender IP into a Message for proHandler. exit() sets the flag,
 * wakes the selector and closes the channel; run() then closes the selector and quits the worker's
 * looper.
 */
package com.zenlavex.lib.wiwo.ap.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.ap.ApGlobal;
import com.zenlavex.lib.wiwo.ap.util.ApBroadcastUtil;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;

public class APSocketReceiver extends Thread {

    private static final String TAG = "ReceiveThread";
    public static final String ME = "ReceiveThread";

    /**
     * Normally the same object as APSocket's channel, so closing it in exit() also closes the
     * channel APSocket sends on.
     */
    private static DatagramChannel sReceiveChannel = null;

    private Context mContext;

    /**
     * Volatile so that exit(), called from another thread, sees the selector that run() opened.
     */
    private volatile Selector mSelector;

    public APSocketReceiver(Context context) {
        this.mContext = context;
        ApGlobal.isExit = false;
        // proHandler is set later on the worker thread; datagrams that arrive before then are
        // dropped by the null check in run().
        new PorgressThread().start();
    }

    public void exit() {
        ApGlobal.isExit = true;
        // Setting the flag before wakeup() lets the woken select() return and the loop see the
        // flag.
        Selector selector = mSelector;
        if (selector != null) {
            selector.wakeup();
        }
        if (sReceiveChannel != null) {
            try {
                sReceiveChannel.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                sReceiveChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        LibLog.d(TAG, "start socket thread");
        APSocket.initSocket();
        sReceiveChannel = APSocket.getSocketChannel();
        Selector selector = null;
        try {
            selector = Selector.open();
            mSelector = selector;

            // Fallback when APSocket could not create a channel; this one is bound without the
            // reuse and broadcast options.
            if (sReceiveChannel == null) {
                sReceiveChannel = DatagramChannel.open();
                sReceiveChannel.configureBlocking(false);
                sReceiveChannel.socket().bind(new InetSocketAddress(48899));
            }
            if (sReceiveChannel != null) {
                sReceiveChannel.isOpen();
                // Registration needs the non-blocking mode set in APSocket.initSocket() or just
                // above.
                sReceiveChannel.register(selector, SelectionKey.OP_READ);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuffer sb = new StringBuffer();
        // 5 KB receive buffer; DatagramChannel.receive() silently drops whatever part of a longer
        // datagram does not fit.
        byte[] buf = new byte[5 * 1024];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buf);
        while (!ApGlobal.isExit) {
            try {
                // A timeout of 0 means select() blocks with no time limit until the channel is
                // readable or exit() wakes the selector.
                int n = selector.select(0L);
                // Zero keys after a wakeup(); looping back re-checks ApGlobal.isExit.
                if (n == 0) {
                    continue;
                }

                if (n > 0) {
                    Set<SelectionKey> readyKey = selector.selectedKeys();
                    Iterator<SelectionKey> iterator = readyKey.iterator();
                    while (iterator.hasNext()) {
                        SelectionKey sk = iterator.next();
                        // The key must leave the selected set, or the next select() would report
                        // it again.
                        iterator.remove();
                        if (sk.isReadable()) {
                            DatagramChannel receiveSocketChannel = (DatagramChannel) sk.channel();
                            InetSocketAddress inetSocketAddress = null;
                            String ip = null;
                            try {
                                // ipv4
                                inetSocketAddress = (InetSocketAddress) receiveSocketChannel.receive(byteBuffer);
                                ip = inetSocketAddress.getAddress().getHostAddress().trim();
                            } catch (Exception e) {
                            }
                            ((Buffer) byteBuffer).flip();
                            int len = byteBuffer.limit();
                            // Each message gets a fresh array, while byteBuffer keeps wrapping the
                            // original one, so the worker never sees bytes overwritten by the next
                            // receive.
                            buf = new byte[len];
                            byteBuffer.get(buf, byteBuffer.position(), byteBuffer.limit());
                            if (proHandler != null && len > 0) {
                                sb.setLength(0);
                                Message msg = proHandler.obtainMessage();
                                Bundle bundle = msg.getData();
                                bundle.putString("ip", ip);
                                bundle.putByteArray("buf", buf);
                                msg.setData(bundle);
                                proHandler.sendMessage(msg);
                            }

                            ((Buffer) byteBuffer).clear();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        mSelector = null;
        if (selector != null) {
            try {
                selector.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Quitting the looper ends PorgressThread; proHandler is cleared so a restarted loop would
        // not post to a dead looper.
        if (proHandler != null) {
            proHandler.getLooper().quit();
            proHandler = null;
        }
    }

    private Handler proHandler;

    private class PorgressThread extends Thread {
        public void run() {
            Looper.prepare();
            // The no-argument Handler binds to the looper prepared on this worker thread, so
            // progress() runs here, off both the receive thread and the main thread.
            proHandler = new Handler() {
                public void handleMessage(Message msg) {
                    Bundle b = msg.getData();
                    byte[] buf = b.getByteArray("buf");
                    String ip = b.getString("ip");
                    progress(buf, ip);
                }
            };
            Looper.loop();
        }
    }

    private void progress(byte[] buf, String ip) {
        if (buf == null) {
            LibLog.e(TAG, "progress()-buf is empty");
            return;
        }
        // Decoded with the platform default charset.
        String receData = new String(buf);
        LibLog.i(TAG, "progress()-ip:" + ip + ",receData:" + receData);
        if (ip == null) return;
        int len = receData.indexOf(ip);
        int len2 = receData.indexOf("0.0.0.0");

        if (len >= 0 || len2 >= 0) {
            String[] dat = receData.split(",");
            if (dat == null) return;
            if (dat.length == 3) {
                String pIp = dat[0];
                String pUid = dat[1];
                String pMid = dat[2];
                LibLog.i(TAG, "progress()-pIp:" + pIp + ",pUid:" + pUid + ",pMid:" + pMid);

                Intent intent = new Intent(ApBroadcastUtil.getAction("HF-A11ASSISTHREAD"));
                intent.putExtra("uid", pUid);
                intent.putExtra("ip", pIp);
                ApBroadcastUtil.sendBroadcast(mContext, intent);
            }
        } else {
            // Any other text goes to whichever action ApGlobal currently holds; when that is null,
            // the datagram is dropped.
            String broadcastAction = ApGlobal.currentBroadcastAction;
            if (broadcastAction != null) {
                Intent intent = new Intent(broadcastAction);
                intent.putExtra("ip", ip);
                intent.putExtra("data", receData);
                ApBroadcastUtil.sendBroadcast(mContext, intent);
            }
        }
    }
}

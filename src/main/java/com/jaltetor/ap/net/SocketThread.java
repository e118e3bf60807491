/*
 * Runs the receive side of the UDP exchange: one thread waits on a selector for datagrams on port
 * 48899, and a second looper thread parses them into local broadcasts. The constructor starts the
 * parsing thread, which creates proHandler; run copies each datagram with its sender address into
 * a Message for that handler, so parsing never holds up reception. progress tells search answers
 * from command replies by whether the payload contains the sender's own address. Command replies
 * go to whatever action ApGlobal.currentBroadcastAction holds. exit ends both threads by setting
 * the global flag, waking the selector and closing the channel.
 */
package com.jaltetor.ap.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.jaltetor.ap.ApGlobal;
import com.jaltetor.ap.util.ApBroadcastUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;

public class SocketThread extends Thread {

    public static final String ME = "ReceiveThread";
    private static final String TAG = ME;
    private Context mContext;
    /**
     * Created on PorgressThread, so it stays null until that thread has started; datagrams read
     * before then are not forwarded.
     */
    private Handler proHandler;
    /**
     * Static, so exit on any instance closes the channel that the running loop reads.
     */
    private static DatagramChannel sReceiveChannel = null;
    /**
     * Volatile because exit reads it from another thread to wake select().
     */
    private volatile Selector mSelector = null;

    public SocketThread(Context context) {
        mContext = context;
        PorgressThread entity = new PorgressThread();
        entity.start();
    }

    /**
     * The flag is global, so every loop that checks it stops. Closing the shared channel also ends
     * sends until ZenlavexSocket opens a new one.
     */
    public void exit() {
        ApGlobal.isExit = true;
        Selector selector = mSelector;
        if (selector != null) {
            // select(0) blocks with no timeout, so without this wakeup the loop would not recheck
            // the flag until a datagram arrived.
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
        Log.d(TAG, "start socket thread");
        ZenlavexSocket.initSocket();
        // Shares the channel ZenlavexSocket sends from, so replies to those sends arrive here. A
        // separate channel is opened only if that one could not be made.
        sReceiveChannel = ZenlavexSocket.getSocketChannel();
        mSelector = null;
        try {

            mSelector = Selector.open();
            if (sReceiveChannel == null) {
                // This channel is plain: non-blocking and bound to 48899, without the reuse and
                // broadcast options ZenlavexSocket sets.
                sReceiveChannel = DatagramChannel.open();
                sReceiveChannel.configureBlocking(false);
                sReceiveChannel.socket().bind(new InetSocketAddress(48899));
            }
            if (sReceiveChannel != null) {
                sReceiveChannel.isOpen();
                // Only read readiness is watched; sends go straight through ZenlavexSocket.
                sReceiveChannel.register(mSelector, SelectionKey.OP_READ);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuffer receData = new StringBuffer();
        // Each datagram is read into these 5120 bytes; receive silently drops any part of a longer
        // datagram.
        byte[] buf = new byte[5120];
        ByteBuffer receBuffer = ByteBuffer.wrap(buf);
        int readKeysCount = 0;
        while (!ApGlobal.isExit) {
            try {
                // Returns when a datagram is readable or wakeup is called; a zero count, as after
                // wakeup, loops back to recheck the exit flag.
                readKeysCount = mSelector.select(0);
                if (readKeysCount == 0) {
                    continue;
                }
                if (readKeysCount > 0) {
                    Set readyKeys = mSelector.selectedKeys();

                    Iterator i = readyKeys.iterator();

                    SelectionKey sk = null;
                    DatagramChannel datagramChannel = null;
                    while (i.hasNext()) {
                        sk = (SelectionKey) i.next();
                        // The selector never clears its selected set itself, so without this
                        // removal the key would be handled again on the next pass.
                        i.remove();
                        if (sk.isReadable()) {
                            datagramChannel = (DatagramChannel) sk.channel();
                            String anotherIp = null;
                            try {
                                InetSocketAddress sin = (InetSocketAddress) datagramChannel
                                        .receive(receBuffer);
                                anotherIp = sin.getAddress().getHostAddress()
                                        .trim();
                            } catch (Exception e) {
                            }
                            ((Buffer) receBuffer).flip();
                            // After flip the limit is the number of bytes received and the
                            // position is 0, e.g. a 30-byte reply gives enableLen 30; if receive
                            // failed nothing was written, enableLen is 0 and nothing is posted.
                            int enableLen = receBuffer.limit();
                            // A fresh array each time, because the posted Message holds it until
                            // the parsing thread reads it, while receBuffer's array is reused for
                            // the next receive.
                            buf = new byte[enableLen];
                            // The position is 0 here, so exactly enableLen bytes are copied.
                            receBuffer.get(buf, receBuffer.position(),
                                    receBuffer.limit());
                            if (proHandler != null) {
                                if (enableLen > 0) {
                                    receData.setLength(0);
                                    Message progressMsg = proHandler
                                            .obtainMessage();
                                    Bundle b1 = progressMsg.getData();
                                    b1.putString("ip", anotherIp);
                                    b1.putByteArray("buf", buf);
                                    progressMsg.setData(b1);
                                    proHandler.sendMessage(progressMsg);
                                }
                            }

                            ((Buffer) receBuffer).clear();
                        }

                    }
                }

            } catch (Exception e1) {
                e1.printStackTrace();
                // Any failure in select or key handling ends the loop, and the cleanup below runs
                // as on a normal exit.
                break;
            }

        }
        if (mSelector != null) {
            try {
                mSelector.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (proHandler != null) {
            // Quitting the looper ends PorgressThread, and messages still queued are discarded.
            proHandler.getLooper().quit();
            proHandler = null;
        }
    }

    private void progress(byte[] buf, String ip) {
        if (buf == null) {
            Log.e(TAG, "progress()-buf is empty");
            return;
        }
        String receData = new String(buf);
        Log.i(TAG, "progress()-ip:" + ip + ",receData:" + receData);
        if (ip == null)
            return;
        if (receData.indexOf(ip) >= 0) { // 设备搜索接收处理封闭
            String piplist[] = receData.split(",");
            // Any other field count is dropped without a broadcast.
            if (piplist != null && piplist.length == 3) {
                String pIp = piplist[0];
                String pUid = piplist[1];
                String pMid = piplist[2];
                Log.i(TAG, "progress()-pIp:" + pIp + ",pUid:" + pUid
                        + ",pMid:" + pMid);

                Intent intent = new Intent(
                        ApBroadcastUtil.getAction("HF-A11ASSISTHREAD"));
                intent.putExtra("uid", pUid);
                intent.putExtra("ip", pIp);
                ApBroadcastUtil.sendBroadcast(mContext, intent);
            }
        } else {
            // A datagram that does not contain the sender's address is a command reply for the
            // latest BaseModel.doAction; with no action set it is dropped.
            String action = ApGlobal.currentBroadcastAction;
            if (action != null) {
                Intent intent = new Intent(action);
                intent.putExtra("ip", ip);
                intent.putExtra("data", receData);
                ApBroadcastUtil.sendBroadcast(mContext, intent);
            }
        }
    }

    private class PorgressThread extends Thread {

        @Override
        public void run() {
            // Gives this thread its own message queue, so proHandler, created next, binds to it
            // and not to the main thread.
            Looper.prepare();
            proHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    Bundle pData = msg.getData();
                    byte[] buf = pData.getByteArray("buf");
                    String ip = pData.getString("ip");
                    progress(buf, ip);
                }
            };
            Looper.loop();
        }

    }

}

/*
 * Talks to the device at one IP over a TcpClient: commands go out as short ASCII strings like
 * "DT:07<<" or as raw bytes, and all replies come through one receive handler. The handler splits
 * batched replies on "<<", reads each reply's first two bytes as a type code and hands it to the
 * callback stored for that type. Methods expecting a reply store their ResultCallBack in a field
 * before sending; each field holds one callback, so a newer request replaces the older one's. When
 * the socket is not connected, sendCommand calls the given callback with null and returns false.
 */
package com.renbenix.mainaplication.util.dog;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.net.NetDataTypeTransform;
import com.callator.sup.common.utl.net.TcpClient;
import com.renbenix.mainaplication.MyApplication;

public class DogController implements DogControlInterface {

    private final String ip;
    private final String macAdd;

    /**
     * Command strings: two letters, ":07" and the "<<" terminator that the receive handler also
     * splits on.
     */
    public static String WH_SEND = "WH:07<<";
    public static String BH_SEND = "BH:07<<";
    public static String RECIVER_2_4_G = "7E7E3443101001";
    /**
     * Prefix of every 24 frame; send24Open, send24Close and config24lightid append the light id
     * and one of the three action codes below.
     */
    private static final String HEAD_2_4_G = "7E7E3443101001";
    private static final String OPEN_2_4_GLIGHT = "00";
    private static final String CLOSE_2_4_GLIGHT = "01";
    private static final String SET_2_4_GLIGHT = "02";

    public static String TF_SEND = "TF:07<<";
    public static String FW_SEND = "FW:07<<";
    public static String DM_SEND = "DM:07<<";
    private static final String CH_SEND = "CH:07<<";
    private static final String DT_SEND = "DT:07<<";
    private static final String FS_SEND = "FS:07<<";
    private static final String DS_SEND = "DS:07<<";
    private static final String LB_SEND = "LB:07<<";
    private static final String LD_SEND = "LD:07<<";
    /**
     * Default port, used when the PKEY_DOG_TCP_PORT preference is unset.
     */
    private static final int SERVER_PORT = 2288;
    private final TcpClient mSockert;
    private ResultCallBack LearnHFCallBack;
    private ResultCallBack send2d4CallBack;
    private ResultCallBack send433CallBack;
    private ResultCallBack getTemCallBack;
    public int lostStep;
    private ResultCallBack mOn24ClickData;
    private ResultCallBack openLedCallBack;
    private ResultCallBack closeLedCallBack;
    private ResultCallBack sendMacCallBack;
    private ResultCallBack sendFwCallBack;
    private ResultCallBack sendFHCallBack;
    private ResultCallBack mOn433ClickData;

    /**
     * Reply type codes, each matching value[0] * 256 + value[1]; for letter pairs that is the two
     * ASCII codes, e.g. DT = 'D' 0x44 and 'T' 0x54 = 0x4454.
     */
    private final int FH = 0x4648;
    private final int CH = 0x4348;
    private final int CA = 0x4341;
    private final int CC = 0x4343;
    private final int FS = 0x4653;
    private final int FW = 0x4657;
    private final int DT = 0x4454;
    private final int DS = 0x4453;
    private final int LB = 0x4C42;
    private final int LD = 0x4C44;
    private final int DM = 0x444d;
    private final int BF = 0x4246;
    private final int TF = 0x5446;
    private final int E7 = 0x7E7E;
    private final int F7 = 0x7E7f;

    public DogController(String ip, String mac) {
        this.macAdd = mac;
        this.ip = ip;
        mSockert = new TcpClient(ip, MyApplication.mBaseContext.getPrefInteger("PKEY_DOG_TCP_PORT", SERVER_PORT));
        LogManager.e("ip" + ip + " mac " + mac);
        mSockert.setonReciver(new TcpClient.onGetData() {
            @Override
            public void onGetdata(byte[] value) {
                final String result = new String(value);
                String results[] = result.split("<<");
                // split drops trailing empty strings, so a lone reply ending in "<<" yields one
                // piece and is handled below from its original bytes, while "LB:07<<LD:07<<"
                // yields two pieces, each re-handled without its "<<".
                if (results.length > 1) {
                    // several replies arrived together; handle each one separately
                    for (final String s : results) {
                        onGetdata(s.getBytes());
                    }

                } else {
                    // A reply shorter than two bytes makes the type read below throw
                    // ArrayIndexOutOfBoundsException.
                    String hexResult = NetDataTypeTransform.BytesToIntString(value);
                    // the first two bytes identify the reply type
                    int reciver = value[0] * 256 + value[1];
                    switch (reciver) {
                        case CH:
                            if (LearnHFCallBack != null) {
                                // The learn reply is passed on in hex form with its first byte
                                // changed from 'C' to 'F', so it starts with FH instead of CH.
                                value[0] = 'F';
                                hexResult = NetDataTypeTransform.BytesToIntString(value);
                                LogManager.e(hexResult);
                                LearnHFCallBack.onResult(hexResult);
                            }
                            break;
                        case DT:
                            // DT and the other letter codes pass the text form; CH, E7 and F7 pass
                            // the hex form.
                            LogManager.e(hexResult);
                            if (getTemCallBack != null) {
                                getTemCallBack.onResult(result);
                            }
                            break;
                        case DS:
                            break;
                        case FS:
                            break;
                        case LB:
                            if (openLedCallBack != null) {
                                openLedCallBack.onResult(result);
                            }
                            break;
                        case LD:
                            if (closeLedCallBack != null) {
                                closeLedCallBack.onResult(result);
                            }
                            break;
                        case DM:
                            if (sendMacCallBack != null) {
                                sendMacCallBack.onResult(result);
                            }
                            break;
                        case FW:
                            if (sendFwCallBack != null) {
                                sendFwCallBack.onResult(result);
                            }
                            break;
                        case TF:
                            if (send2d4CallBack != null) {
                                send2d4CallBack.onResult(result);
                            }
                            break;
                        case FH:
                            if (sendFHCallBack != null) {
                                sendFHCallBack.onResult(result);
                            }
                            break;
                        case BF:
                            if (send433CallBack != null) {
                                send433CallBack.onResult(result);
                            }
                            break;
                        case CC:
                        case CA:
                            break;
                        case E7:
                            LogManager.e("checck 7e");
                            // A 7E7E frame is forwarded only when its hex form does not end in
                            // "7e".
                            if (!hexResult.endsWith("7e") && mOn24ClickData != null) {
                                mOn24ClickData.onResult(hexResult);
                            }

                            break;
                        case F7:
                            if (mOn433ClickData != null) {
                                mOn433ClickData.onResult(hexResult);
                            }
                            break;
                        default:
                            LogManager.e(result);
                            break;
                    }

                }

            }
        });
    }

    @Override
    public boolean sendHF(String sended) {
        // Decodes the hex string and zero-pads it into a fixed 768-byte frame; more than 768
        // decoded bytes makes arraycopy throw. Unlike sendCommand, no callback is told when
        // disconnected.
        boolean result = false;
        if (mSockert.isConnected()) {
            byte[] value = NetDataTypeTransform.intStringToByte(sended);
            byte[] sendvalue = new byte[768];
            System.arraycopy(value, 0, sendvalue, 0, value.length);
            result = mSockert.send(sendvalue);
        }
        LogManager.e(" send Command Result " + result + " ip " + ip);
        return result;
    }

    @Override
    public boolean sendFW(String sended) {
        return sendCommand(sended, null);

    }

    public boolean learnHF(ResultCallBack result) {
        LogManager.e("learnHF");
        // Stored before sending so the CH reply finds it.
        LearnHFCallBack = result;
        return sendCommand(CH_SEND, result);
    }

    /**
     * Sends FS without the connection check sendCommand makes.
     */
    public boolean sendTick() {
        return mSockert.send(FS_SEND.getBytes());
    }

    public boolean sendMac(String macAdd) {
        return false;
    }

    public void getTemp(ResultCallBack s) {
        LogManager.e("getTemp");
        getTemCallBack = s;
        sendCommand(DT_SEND, s);
    }

    public void checkWifi(ResultCallBack s) {
        sendCommand(DS_SEND, s);
    }

    public boolean openWakeUpLed() {
        return sendCommand(LB_SEND, null);
    }

    public boolean closeWakeUpLed() {
        return sendCommand(LD_SEND, null);
    }

    /**
     * Sends the string's bytes in the platform default charset. On a send the callback is not
     * called here; only the receive handler calls it, and only for reply types whose field holds
     * it.
     */
    private boolean sendCommand(String sendmessage, ResultCallBack s) {
        boolean result = false;
        if (mSockert.isConnected()) {
            result = mSockert.send(sendmessage.getBytes());
        } else {
            if (s != null) {
                s.onResult(null);
            }
        }

        return result;
    }

    /**
     * Byte variant of sendCommand with the same null-callback rule when disconnected.
     */
    public boolean sendCommand(byte[] message, ResultCallBack s) {
        boolean result = false;
        if (mSockert.isConnected()) {
            result = mSockert.send(message);
        } else {
            if (s != null) {
                s.onResult(null);
            }
        }

        return result;
    }


    public void disconnect() {
        // Exceptions from closing are logged and dropped, so disconnect never throws.
        try {
            mSockert.disConnect();
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }

    }

    public String getMacAdd() {
        return macAdd;
    }

    public String getIpAdd() {
        return ip;
    }

    @Override
    public boolean send24Open(String id, ResultCallBack s) {
        // Example: id "0A" gives "7E7E34431010010A00", which sendCommand sends as those ASCII
        // characters, not as decoded hex bytes.
        String sended = HEAD_2_4_G + id + OPEN_2_4_GLIGHT;
        return send2d4Data(sended, s);
    }

    @Override
    public boolean send24Close(String id, ResultCallBack s) {
        String sended = HEAD_2_4_G + id + CLOSE_2_4_GLIGHT;
        return send2d4Data(sended, s);
    }

    @Override
    public boolean config24lightid(String id, ResultCallBack s) {
        String sended = HEAD_2_4_G + id + SET_2_4_GLIGHT;
        return send2d4Data(sended, s);
    }

    @Override
    public void seton24Listener(ResultCallBack lister) {
        this.mOn24ClickData = lister;
    }

    @Override
    public void seton433Listener(ResultCallBack lister) {
        this.mOn433ClickData = lister;
    }

    @Override
    public boolean send2d4Data(String command, ResultCallBack onResult) {
        send2d4CallBack = onResult;
        return sendCommand(command, onResult);
    }

    @Override
    public boolean send433data(String command, ResultCallBack onResult) {
        // Answered by a BF reply.
        send433CallBack = onResult;
        return sendCommand(command, onResult);
    }
}

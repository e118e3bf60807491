/*
 * Controls a six-outlet network switch over HTTP. On/off commands fill placeholders in a URL
 * template and are sent from a background thread through the shared Volley queue. A separate
 * status query reads each outlet's switch state and wattage into two 7-slot arrays. Slot 0 of each
 * array stands for the whole device and slots 1–6 for the outlets, so the position-based methods
 * add one to the caller's zero-based index. Command results come back on the worker thread through
 * IOnStatusChange, which updates the cached flags only on a success code and then posts a
 * device-status event.
 */
package com.renbenix.mainaplication.thirdpart;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.dexafree.materialList.model.Card;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.net.httpConnectUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.MulitySwitchApliace;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.inf.IMulitySwticthEnergy;
import com.renbenix.mainaplication.inf.IOnStatusChange;
import com.renbenix.mainaplication.inf.ISwticthEnergy;
import com.renbenix.mainaplication.net.StringRequst;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.config.RevogiSetup;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainaplication.view.cards.CustomTextCard;
import com.renbenix.mainapp.hong.R;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Revogi extends DeviceObjs implements ISwticthEnergy, IMulitySwticthEnergy,IMulitiISwitchDevice {

    /**
     * URL template whose #ip#, #mac#, #port# and #isopen# markers are replaced in buildRequstUri;
     * open() and shutdown() send port 0, while the per-outlet methods send ports 1–6.
     */
    private final String requstUri = "http://#ip#/?cmd=200&json={\"sn\":\"#mac#\",\"port\":#port#,\"state\":#isopen#}";
    private final int open = 1;
    private final int close = 0;
    /**
     * Slot 0 belongs to the whole device and slots 1–6 to the outlets; background threads write
     * these slots from command callbacks and from checkStatus.
     */
    private final boolean SubOpenFlag[] = new boolean[7];
    /**
     * Same layout as SubOpenFlag, except that slot 0 holds the sum of the six outlet wattages;
     * every slot stays 0 until a checkStatus response has been parsed.
     */
    private final float[] mSubEnergy = new float[7];
    private boolean isOpen = false;

    public Revogi(String mac) {
        super(mac);
    }

    /**
     * The status query starts right away only when an IP is known; with a null or empty IP the
     * flags stay false and the wattages stay 0.
     */
    public Revogi(String mac, String ip) {
        super(mac, ip, DeviceTypes.REVOGI);
        if (!TextUtils.isEmpty(ip))
            checkStatus();
        LogManager.e(ip);
    }

    @Override
    public void open() {
        // A status of 0 marks the whole device and every outlet as on; any other status leaves the
        // cached flags unchanged but still posts the event.
        buildRequstUri(open, 0, new IOnStatusChange() {
            @Override
            public void onStatusChange(int status) {
                LogManager.e(status + "");
                if (status == 0) {
                    isOpen = true;
                    for (int i = 0; i < SubOpenFlag.length; i++) {
                        SubOpenFlag[i] = true;
                    }
                }
                getStatus();
                CustomBusProvider.DeviceStatusChanged();
            }
        });

    }

    @Override
    public void open(int position) {
        // Caller positions are zero-based, so position 0 targets outlet 1; finalPort is 0 only for
        // position -1, which opens the whole device instead.
        final int finalPort = position + 1;
        if (finalPort == 0) {
            open();
        } else {
            buildRequstUri(open, finalPort, new IOnStatusChange() {
                @Override
                public void onStatusChange(int status) {
                    if (status == 0) {
                        // Requires a position from -1 to 5 so that finalPort stays within the 7
                        // slots.
                        SubOpenFlag[finalPort] = true;
                    }
                    CustomBusProvider.DeviceStatusChanged();
                }
            });
        }
    }


    @Override
    public void close(int position) {
        // Same mapping as open(int): position 2 sends port 3, and position -1 shuts down the whole
        // device.
        final int finalPosition = position + 1;

        if (finalPosition == 0) {
            shutdown();
        } else {
            buildRequstUri(close, finalPosition, new IOnStatusChange() {
                @Override
                public void onStatusChange(int status) {
                    LogManager.e(status + "");
                    if (status == 0) {
                        SubOpenFlag[finalPosition] = false;
                    }
                    CustomBusProvider.DeviceStatusChanged();
                }
            });
        }
    }

    @Override
    public boolean getStatus(int position) {
        // Positions 6 and above return false instead of reading past the array; for example,
        // position 2 reads slot 3.
        if (position + 1 < SubOpenFlag.length)
            return SubOpenFlag[position + 1];
        else return false;
    }

    @Override
    public int getMaxCount() {
        // Matches the six outlet slots 1–6 of the state and energy arrays.
        return 6;
    }

    @Override
    public void shutdown() {
        // Sends port 0 with state 0; on success every flag, including slot 0, is cleared.
        buildRequstUri(close, 0, new IOnStatusChange() {
            @Override
            public void onStatusChange(int status) {
                if (status == 0) {
                    isOpen = false;
                    for (int i = 0; i < SubOpenFlag.length; i++) {
                        SubOpenFlag[i] = false;
                    }
                }
                getStatus();
                CustomBusProvider.DeviceStatusChanged();
            }
        });
    }

    @Override
    public boolean isOpened() {
        return isOpen;
    }

    @Override
    public boolean getStatus() {
        return isOpen;
    }

    @Override
    public void changeStatus() {
        if (isOpened()) {
            shutdown();
        } else {
            open();
        }
    }


    private void buildRequstUri(int isopen, int port, IOnStatusChange onStatusChange) {

        String newRequst = requstUri;
        // The HTTP port comes from the PKEY_REVOGI_HTTP_PORT preference and defaults to 80 when
        // unset.
        newRequst = newRequst.replace("#ip#", ip + ":" + MyApplication.mBaseContext.getPrefInteger("PKEY_REVOGI_HTTP_PORT", 80));
        newRequst = newRequst.replace("#mac#", mac);
        newRequst = newRequst.replace("#port#", "" + port);
        newRequst = newRequst.replace("#isopen#", "" + isopen);
        final String finalNewRequst = newRequst;


        LogManager.e(finalNewRequst);
        // The request runs on a new thread because future.get blocks; the callback is therefore
        // invoked on that thread, not the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Result codes: 0 means success, 2 means interrupted, failed or timed out, and 999
                // stays when a response arrives without code 200; callers test only for 0.
                int requestResult = 999;
                try {
                    RequestFuture<String> future = RequestFuture.newFuture();
                    StringRequst request = new StringRequst(Request.Method.GET, finalNewRequst, future, future);
                    MyApplication.mQueue.add(request);
                    // Waits at most 10 seconds; a timeout ends in the TimeoutException branch with
                    // result 2.
                    String result = future.get(10, TimeUnit.SECONDS);
                    LogManager.e(result);
                    // Success is judged by a substring match, so a response written as "code": 200
                    // with a space counts as failure.
                    if (result.contains("\"code\":200")) {
                        requestResult = 0;
                    } else {
                        LogManager.e("excute error ");
                    }

                } catch (InterruptedException e) {
                    LogManager.printStackTrace(e);
                    LogManager.e("excute error");
                    requestResult = 2;
                } catch (ExecutionException e) {
                    LogManager.printStackTrace(e);
                    LogManager.e("excute error");
                    requestResult = 2;
                } catch (TimeoutException e) {
                    e.printStackTrace();
                    LogManager.printStackTrace(e);
                    LogManager.e("excute error");
                    requestResult = 2;
                }
                // Callers may pass a null listener, in which case the result is dropped.
                if (onStatusChange != null) {
                    onStatusChange.onStatusChange(requestResult);
                }

            }
        }).start();
    }


    /**
     * Queries device status with cmd 511 and parses data.switch (per-outlet states) and data.watt
     * (per-outlet wattages) into the cached arrays.
     */
    public void checkStatus() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    String checkuri = "http://#ip#?cmd=511&json={\"sn\": \"#mac#\" }";
                    checkuri = checkuri.replace("#ip#", ip + ":" + MyApplication.mBaseContext.getPrefInteger("PKEY_REVOGI_HTTP_PORT", 80));
                    checkuri = checkuri.replace("#mac#", mac);
                    result = httpConnectUtil.readContentFromGet(checkuri, null);
                    LogManager.e(result);
                    JsonObject resultobj = new JsonParser().parse(result).getAsJsonObject();
                    JsonObject data = resultobj.getAsJsonObject("data");
                    JsonArray jsonArray = data.get("switch").getAsJsonArray();
                    LogManager.e(jsonArray.toString());
                    // Copies up to six outlet states into slots 1–6 and skips indexes past the end
                    // of the response array; a value of 1 means on.
                    for (int i = 0; i < 6; i++) {
                        if (SubOpenFlag.length > i + 1 &&
                                jsonArray.size() > i) {
                            SubOpenFlag[i + 1] = jsonArray.get(i).getAsInt() == 1 ? true : false;
                            LogManager.e(SubOpenFlag[i + 1] + "~");
                            if (SubOpenFlag[i + 1]) {
                                // Any outlet that is on marks the device as open, but an all-off
                                // response never resets isOpen to false here.
                                isOpen = true;
                            }
                        }
                    }

                    JsonArray energyArray = data.get("watt").getAsJsonArray();
                    LogManager.e(energyArray.toString());
                    float all = 0;
                    // Reads exactly six wattages and sums them into slot 0; for example, watts of
                    // 10, 0, 5.5, 0, 0 and 0 give a total of 15.5.
                    for (int i = 0; i < 6; i++) {
                        float current = energyArray.get(i).getAsFloat();
                        mSubEnergy[i + 1] = current;
                        all += current;
                    }
                    mSubEnergy[0] = all;

                } catch (IOException e) {
                    LogManager.printStackTrace(e);
                }
            }
        }).start();


    }

    @Override
    public void addDefaultApliace(Activity activity) {
        // Once the user picks a room, the device is saved before the appliance that wraps it is
        // created and saved with the auto-created tag.
        ApliaceBuilder.getInstance().builderConfigRoom(activity, new ApliaceBuilder.SetRoomListen() {
            @Override
            public void onSetRoomName(String roomName) {
                setRoom(roomName);
                save();
                ElericApliace apliace = new MulitySwitchApliace(Revogi.this);
                apliace.setName(getName());
                apliace.setImageID(ElericImage.REVOGI.name());
                apliace.setTag("FKEY_TAG_AUTOCREATED");
                apliace.save();
            }
        });

    }

    @Override
    public List<Card> getSettingCards(final Activity context) {
        final List<Card> cards = super.getSettingCards(context);
        CustomTextCard textCard = new CustomTextCard(context);
        textCard.setTitle(context.getString(R.string.setNetWork));
        textCard.setmSubTitle("使revogi加入别的wifi网络");
        textCard.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the MAC is in the local or remote connected maps, and uses the
                // connected instance's IP rather than this object's.
                if (ThirdPartDeviceManager.getInstance().isConnectDev(mac)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String ip = ThirdPartDeviceManager.getInstance().getConnectDevice(mac).getIp();
                            RevogiSetup setup = new RevogiSetup(context);
                            setup.ConfigRevogiNetWork(ip);

                        }
                    }).start();
                }
            }
        });
        cards.add(textCard);
        return cards;

    }

    @Override
    public List<Card> getShowingCards(Activity context, FragmentManager fragmentManager) {
        return super.getShowingCards(context, fragmentManager);
    }

    @Override
    public int getEnergy() {
        LogManager.e(mSubEnergy[0]+"");
        // Truncates the cached total toward zero, so 15.5 watts is reported as 15.
        return (int) mSubEnergy[0];

    }

    @Override
    public int getEnergy(int position) {
        // Position 0 returns outlet 1's wattage, and position -1 returns the slot-0 total.
        return (int) mSubEnergy[position + 1];
    }
}

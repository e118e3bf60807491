/*
 * Controls a smart plug. init reads the on state and lock flag from a refresh reply, and open and
 * shutdown send a switch request on a background thread, updating the cached state only on
 * success. isOpened and changeStatus work from that cached status, so they reflect the last
 * successful refresh or command rather than a fresh query. open and shutdown post a status change
 * event when they finish, whether or not the request succeeded.
 */
package com.renbenix.mainaplication.thirdpart.broadlink;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.dexafree.materialList.model.Card;
import com.google.gson.JsonObject;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.inf.ISwticthEnergy;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class BLSP2 extends BLDevice implements ISwitchDevice, ISwticthEnergy {
    private String name;
    private int energy;
    private BLRequestUtil blNetwork;

    public BLSP2(String mac) {
        super(mac);
    }

    public BLSP2(BLDeviceInfo info, BLRequestUtil network) {
        super(info, network, DeviceTypes.BROADLINKSP2);
        // The display name is taken from the device type, not from the device itself.
        this.name = DeviceTypes.BROADLINKSP2.getName();
        this.blNetwork = network;
    }


    @Override
    public int init() {
        RequestResult result = blNetwork.sendRefresh(info, "sp2_refresh_req_t");
        JsonObject outObj = result.out;
        // The reply body is logged before its code is checked.
        LogManager.e(result.out.toString());
        if (result.code == 0) {
            // The plug counts as on only when status equals 1. The lock flag is nested under
            // timeconf and then sp2_timeconf_t.info.
            status = outObj.get("response").getAsJsonObject().get("sp2_refresh_res_t").getAsJsonObject().get("status").getAsInt() == 1;
            int lock = outObj.get("response").getAsJsonObject().get("sp2_refresh_res_t").getAsJsonObject().get("timeconf").getAsJsonObject().get("sp2_timeconf_t")
                    .getAsJsonObject().get("info").getAsJsonObject().get("sp2_info_t").getAsJsonObject().get("lock").getAsInt();
            lockStatus = (lock == 1);
        }
        return result.code;
    }

    @Override
    public void open() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A value of 1 switches the plug on and 0 switches it off. The event fires even on
                // failure, so listeners redraw with the unchanged status.
                RequestResult result = blNetwork.controlSwitch(info, 1, "sp2_control_req_t");
                if (result.code == 0) {
                    status = true;
                }
                CustomBusProvider.DeviceStatusChanged();
            }
        }).start();
    }

    @Override
    public void shutdown() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestResult result = blNetwork.controlSwitch(info, 0, "sp2_control_req_t");
                if (result.code == 0) {
                    status = false;
                }
                CustomBusProvider.DeviceStatusChanged();
            }
        }).start();
    }

    @Override
    public boolean isOpened() {
        return status;
    }

    @Override
    public void changeStatus() {
        // The choice uses the cached status, which changes only after the request thread finishes,
        // so two quick calls can send the same command twice.
        if (status) {
            shutdown();
        } else {
            open();
        }
    }

    @Override
    public List<Card> getShowingCards(Activity activity, FragmentManager fragmentManager) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // The returned list is never null: when the parent gives null, an empty list is returned.
        List<Card> cardList = super.getShowingCards(activity, fragmentManager);
        if (cardList == null) {
            cardList = new ArrayList<Card>();
        }
        return cardList;
    }

    @Override
    public int getEnergy() {
        return energy;
    }
}

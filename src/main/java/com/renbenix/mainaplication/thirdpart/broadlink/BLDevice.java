/*
 * Shared base for devices built from a BLDeviceInfo. It holds the info, the BLRequestUtil used for
 * all requests and a cached lock flag, and it adds a lock switch card to the settings cards.
 * Subclasses override init to refresh their state and may set lockStatus from the reply. handError
 * refetches the info after code -7, and getTag2 returns the info as JSON.
 */
package com.renbenix.mainaplication.thirdpart.broadlink;

import android.app.Activity;
import android.view.View;

import com.dexafree.materialList.model.Card;
import com.google.gson.Gson;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IBLInit;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.RequestResult;
import com.renbenix.mainaplication.view.cards.CustomSwitchCard;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BLDevice extends DeviceObjs implements IBLInit {
    protected BLDeviceInfo info;
    protected BLRequestUtil requestUtil;
    protected boolean lockStatus;

    public BLDevice(String mac) {
        super(mac);
    }

    /**
     * info is passed to the parent before it is stored here, and the mac kept by this class is
     * upper-cased.
     */
    public BLDevice(BLDeviceInfo info, BLRequestUtil requestUtil, DeviceTypes deviceTypes) {
        super(info.getMac(), "", deviceTypes);
        this.info = info;
        this.requestUtil = requestUtil;
        if (info != null)
            this.mac = info.getMac().toUpperCase();
    }

    @Override
    public BLDeviceInfo getBLInfo() {
        return info;
    }

    /**
     * Unlike the constructor, this stores the mac as given, without upper-casing.
     */
    public void setBLInfo(BLDeviceInfo info) {
        this.info = info;
        mac = info.getMac();
    }

    /**
     * Subclasses without their own refresh return this fixed nonzero code.
     */
    @Override
    public int init() {
        return -100;
    }


    @Override
    public String getUserID() {
        return "broadlink";
    }

    @Override
    public List<Card> getSettingCards(Activity context) {
        // The cast assumes the parent returns an ArrayList.
        ArrayList<Card> cardArrayList = (ArrayList<Card>) super.getSettingCards(context);
        final CustomSwitchCard switchCard = new CustomSwitchCard(context);
        updateLockCard(switchCard);
        // The click requests the opposite of the cached state. lockStatus flips only when the
        // request returns code 0; otherwise a toast is shown. Either way the card is redrawn and a
        // status change is posted.
        switchCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.e("onClick()");
                RequestResult requestResult = null;
                if (lockStatus) {
                    requestResult = requestUtil.lockDevice(!lockStatus, info);
                } else {
                    requestResult = requestUtil.lockDevice(!lockStatus, info);
                }
                if (requestResult.code == 0) {
                    lockStatus = !lockStatus;
                } else {
                    DialogInfo.ShowToast("excute error");
                }
                updateLockCard(switchCard);
                CustomBusProvider.DeviceStatusChanged();
            }
        });
        cardArrayList.add(switchCard);
        return cardArrayList;
    }

    /**
     * Both branches set the same description; only the title and checked state follow lockStatus.
     */
    private void updateLockCard(CustomSwitchCard switchCard) {
        if (!lockStatus) {
            switchCard.setTitle(MyApplication.context.getString(R.string.unlocked));
            switchCard.setChecked(false);
            switchCard.setDescreption(MyApplication.context.getString(R.string.broadlink_lock_notice));
        } else {
            switchCard.setTitle(MyApplication.context.getString(R.string.locked));
            switchCard.setChecked(true);
            switchCard.setDescreption(MyApplication.context.getString(R.string.broadlink_lock_notice));
        }
    }

    @Override
    public void handError(int code) {
        LogManager.e("code: " + code);
        switch (code) {
            // Only -7 is handled: device info is fetched again by mac, kept as info and saved as tag2,
            // and only if the lookup returns non-null.
            case -7:
                BLDeviceInfo deviceInfo = requestUtil.getBlDevcieInfo(mac);
                if (deviceInfo != null) {
                    info = deviceInfo;
                    setTag2(deviceInfo.toString());
                    save();
                }
            default:
                break;
        }
    }

    public boolean getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(boolean lockStatus) {
        this.lockStatus = lockStatus;
    }

    /**
     * With info set, the tag is built fresh from it as Gson JSON on every call; with info null,
     * the parent's value is returned.
     */
    @Override
    public String getTag2() {
        if (info != null) {
            Gson gson = new Gson();
            String infoJson = gson.toJson(info);
            LogManager.e(infoJson);
            return infoJson;
        } else {
            return super.getTag2();
        }
    }
}

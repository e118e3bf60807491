/*
 * Smoke sensor built on the shared induction-device handling; only warning updates are overridden,
 * so the warning can never be cleared from here.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.DialogInfo;

public class TalleTroSmokeSensor extends TalletroIndutionDevice {

    @Override
    protected void setWarningStaus(boolean warningStatus) {

        // A clear request shows a toast, and the parent still receives true, so the warning stays
        // on.
        if (!warningStatus) DialogInfo.ShowToast("无法关闭" + getName());
        super.setWarningStaus(true);
    }

    public TalleTroSmokeSensor(DeviceInfo deviceInfo) {
        super(deviceInfo, DeviceTypes.TALLETRO_SMOKE_SENSOR);
    }

    public TalleTroSmokeSensor(String mac){
        super(mac);
    }
}

/*
 * Starts infrared brand setup for the appliance whose id is passed in the "apliace" extra. The
 * appliance is loaded from the database, and its MAC must belong to a device that the device
 * manager reports as connected. In that case, the connected device and the appliance are handed to
 * the brand fragment; otherwise the activity finishes and shows a not-connected toast.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;

import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.IRSetBrandFragment;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.hong.R;

public class SetIRDataActivity extends UmengActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        String apliaceID = getIntent().getStringExtra("apliace");
        ElericApliace apliace = ElericApliaceDB.getByID(apliaceID);
        if (ThirdPartDeviceManager.getInstance().isConnectDev(apliace.getMac())) {
            DeviceObjs deviceObjs = ThirdPartDeviceManager.getInstance().getConnectDevice(apliace.getMac());
            IRSetBrandFragment setBrandFragment = new IRSetBrandFragment(apliace, deviceObjs);
            changeFragment(setBrandFragment);
        } else {
            // finish() only schedules the close, so the toast shown on the next line still
            // appears.
            finish();
            DialogInfo.ShowToast(getString(R.string.device_not_connect_notice));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

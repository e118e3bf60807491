/*
 * Opens the add-button screen for the connected device whose MAC address arrives in the "mac"
 * intent extra. The device is looked up through the ThirdPartDeviceManager singleton and handed to
 * a new AddButtonFragment. When no connected device matches, the activity logs, finishes and shows
 * the not-connected notice.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;
import android.widget.Toast;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.fragment.AddButtonFragment;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainapp.hong.R;

public class AddButtonActivity extends UmengActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        String mac = getIntent().getStringExtra("mac");
        DeviceObjs obj = ThirdPartDeviceManager.getInstance(getApplicationContext()).getConnectDevice(mac);
        if (obj == null) {
            LogManager.e("obj == null");
            finish();
            Toast.makeText(getApplicationContext(), getString(R.string.device_not_connect_notice), Toast.LENGTH_LONG).show();
        } else {
            LogManager.e(mac + obj.getRoom() + obj);
        }
        changeFragment(new AddButtonFragment(obj));
    }

}

/*
 * Shows the button-binding fragment for a connected device, found by the MAC in the intent,
 * together with the command chosen by id. If no stored command matches that id, a fresh command
 * object is built from the appliance id and table name extras instead. The screen closes with a
 * long toast when the device manager has no connected device for that MAC.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;
import android.widget.Toast;

import com.renbenix.mainaplication.db.DeviceCommandsDB;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.fragment.HFBindButtonFragment;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainapp.hong.R;

public class SetButtonActivity extends UmengActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        String mac = getIntent().getStringExtra("mac");
        String commandID = getIntent().getStringExtra("commandid");
        String apliceID = getIntent().getStringExtra("apliceid");
        String tableName = getIntent().getStringExtra("tableName");
        DeviceObjs obj = ThirdPartDeviceManager.getInstance(getApplicationContext()).getConnectDevice(mac);
        DeviceCommandsDB db = new DeviceCommandsDB(getApplicationContext());
        DeviceCommandObj commandobj = db.getCommandTypeByID(commandID);
        // Fallback for a new command: the appliance id goes into the device-MAC field and the
        // table name becomes the command name, so the fragment always receives a non-null command
        // object.
        if (commandobj == null) {
            commandobj = new DeviceCommandObj();
            commandobj.setDeviceMac(apliceID);
            commandobj.setCommandName(tableName);
        }
        // The connection is checked only after the command is prepared, so a missing device
        // discards that command and closes the screen.
        if (obj != null) {
            HFBindButtonFragment bindbutton = new HFBindButtonFragment(obj, commandobj);
            changeFragment(bindbutton);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.device_not_connect_notice), Toast.LENGTH_LONG).show();
            finish();
        }
    }
}

package com.renbenix.mainaplication.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callator.sup.common.utl.LogManager;

public class BootBroadcastReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogManager.e("boot recever");
        Intent ootStartIntent = new Intent(context, DeviceFounderService.class);
        context.startService(ootStartIntent);
        // alarms do not survive a reboot: the task service sets the next one again
        context.startService(new Intent(context, MyTasksService.class));

    }
}

/*
 * Handles a tap on a record row that carries extra data. It looks up the connected device by the
 * record's mac, stops whatever is playing, and starts a YingShiCameraRecords player for
 * model.extra on the fragment's surface. That player's events go to the fragment's shared
 * listener, so loading, playing and failure follow the same path as live playback.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.RecordModel;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCameraRecords;
import com.renbenix.mainaplication.util.DialogInfo;

class RecordItemClickListener implements View.OnClickListener {
    final RecordModel model;
    final HongMainPageFragment fragment;

    RecordItemClickListener(HongMainPageFragment fragment, RecordModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        // The mac is uppercased before the lookup. If no connected device has it, only the retry
        // toast appears.
        DeviceObjs deviceObj = ThirdPartDeviceManager.getInstance().getConnectDevice(model.mac.toUpperCase());
        LogManager.e(model.mac);
        // Stops the live camera only when isPlaying is true; a recorded player is always stopped,
        // also while its start is still pending.
        if (fragment.isPlaying) {
            if (fragment.camera != null) {
                fragment.camera.stop();
            }
        }
        if (fragment.recoardCamera != null) {
            fragment.recoardCamera.stop();
        }
        if (deviceObj != null) {
            // The device found is cast to YingShiCamera and passed, together with model.extra, to
            // the records player.
            YingShiCamera yingShiCamera = (YingShiCamera) deviceObj;
            LogManager.e(model.extra);
            YingShiCameraRecords yingShiCameraRecords = new YingShiCameraRecords(yingShiCamera, model.extra);
            yingShiCameraRecords.setOnstatusListen(fragment.onCameraStatusChange);
            // Sets the pending state by hand, because this path does not go through onStartClick:
            // controls and surface are shown, and the shade and play button are hidden.
            fragment.isPareparePlaying = true;
            fragment.videControl.setVisibility(View.VISIBLE);
            fragment.realplaySv.setVisibility(View.VISIBLE);
            fragment.shade.setVisibility(View.GONE);
            fragment.videoPlay.setVisibility(View.GONE);
            fragment.recoardCamera = yingShiCameraRecords;
            fragment.recoardCamera.start(fragment.realplaySv);
            fragment.recoardCamera.setOnstatusListen(fragment.onCameraStatusChange);
        } else {
            DialogInfo.ShowToast("无法连接到摄像头，请重试");
        }

    }
}

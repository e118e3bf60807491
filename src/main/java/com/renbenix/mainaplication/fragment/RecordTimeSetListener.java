/*
 * Finishes the date and time picker chain. It writes the chosen hour and minute into the calendar
 * shared with RecordDateSetListener, stops the current players, and starts a YingShiCameraRecords
 * player for the picked moment on the fragment's surface, reporting to the fragment's shared
 * status listener.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.callator.sup.common.utl.TimeUtil;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCameraRecords;

import java.util.Calendar;

class RecordTimeSetListener implements RadialTimePickerDialog.OnTimeSetListener {
    final RecordDateSetListener parent;

    RecordTimeSetListener(RecordDateSetListener parent) {
        this.parent = parent;
    }

    @Override
    public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay,
                          int minute) {
        parent.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        parent.calendar.set(Calendar.MINUTE, minute);
        // The live camera is stopped only when isPlaying is true; any existing recorded player is
        // always stopped.
        if (parent.fragment.isPlaying && parent.fragment.camera != null) {
            parent.fragment.camera.stop();
        }
        if (parent.fragment.recoardCamera != null) {
            parent.fragment.recoardCamera.stop();
        }
        // Only date, hour and minute were set, so the seconds in the formatted time keep the value
        // from when playRecordVideo created the Calendar.
        YingShiCameraRecords yingShiCameraRecords = new YingShiCameraRecords(parent.incomCamera, TimeUtil.formatTime("yyyy-MM-dd kk:mm:ss", parent.calendar.getTimeInMillis()));
        yingShiCameraRecords.setOnstatusListen(parent.fragment.onCameraStatusChange);
        parent.fragment.recoardCamera = yingShiCameraRecords;
        // Sets the same pending layout as onStartClick; the listener clears it when playback
        // starts or fails.
        parent.fragment.isPareparePlaying = true;
        parent.fragment.videControl.setVisibility(View.VISIBLE);
        parent.fragment.realplaySv.setVisibility(View.VISIBLE);
        parent.fragment.shade.setVisibility(View.GONE);
        parent.fragment.videoPlay.setVisibility(View.GONE);
        parent.fragment.recoardCamera.start(parent.fragment.realplaySv);
        parent.fragment.recoardCamera.setOnstatusListen(parent.fragment.onCameraStatusChange);
    }
}

// Stands in for com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog of the
// betterpickers library (not served by Maven Central): a dialog fragment with a time picker that hands
// the picked hour (0-23) and minute to its listener.
package com.doomonafireball.betterpickers.radialtimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

/**
 * The library shows a radial clock face. This stub puts the platform TimePicker in an AlertDialog
 * with Cancel and OK buttons.
 */
public class RadialTimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute);
    }

    private OnTimeSetListener mListener;

    public static RadialTimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
                                                     boolean is24HourMode) {
        RadialTimePickerDialog dialog = new RadialTimePickerDialog();
        dialog.mListener = listener;
        Bundle args = new Bundle();
        args.putInt("hour", hourOfDay);
        args.putInt("minute", minute);
        args.putBoolean("is24", is24HourMode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TimePicker picker = new TimePicker(getActivity());
        Bundle args = getArguments();
        picker.setIs24HourView(args.getBoolean("is24"));
        picker.setCurrentHour(args.getInt("hour"));
        picker.setCurrentMinute(args.getInt("minute"));
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picker.clearFocus();
                        if (mListener != null) {
                            mListener.onTimeSet(RadialTimePickerDialog.this, picker.getCurrentHour(),
                                    picker.getCurrentMinute());
                        }
                    }
                })
                .create();
    }
}

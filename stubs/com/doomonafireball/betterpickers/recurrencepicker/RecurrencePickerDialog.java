// Stands in for com.doomonafireball.betterpickers.recurrencepicker.RecurrencePickerDialog of the
// betterpickers library (not served by Maven Central), in the form this app uses: it edits the repeat
// days of a TimerTicker (one box per weekday, Sunday first as in mRepeatDays) and hands the ticker back.
package com.doomonafireball.betterpickers.recurrencepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.callator.sup.common.utl.TimerTicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class RecurrencePickerDialog extends DialogFragment {

    public interface OnRecurrenceSetListener {
        void onRecurrenceSet(TimerTicker ticker);
    }

    private final TimerTicker mTicker;
    private OnRecurrenceSetListener mListener;

    public RecurrencePickerDialog(TimerTicker ticker) {
        mTicker = ticker;
    }

    public void setOnRecurrenceSetListener(OnRecurrenceSetListener listener) {
        mListener = listener;
    }

    /**
     * Only the seven weekday boxes are offered here, while the library's recurrence dialog also
     * lets the user choose a frequency, an interval and an end, and reports its result as an RRULE
     * string.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, 0);
        String[] names = new DateFormatSymbols().getWeekdays();
        final CheckBox[] boxes = new CheckBox[7];
        for (int i = 0; i < 7; i++) {
            boxes[i] = new CheckBox(getActivity());
            // mRepeatDays[i] is Calendar.DAY_OF_WEEK i + 1
            boxes[i].setText(names[Calendar.SUNDAY + i]);
            boxes[i].setChecked(mTicker.mRepeatDays[i]);
            layout.addView(boxes[i]);
        }
        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < 7; i++) {
                            mTicker.mRepeatDays[i] = boxes[i].isChecked();
                        }
                        mTicker.repeatFlag = true;
                        if (mListener != null) {
                            mListener.onRecurrenceSet(mTicker);
                        }
                    }
                })
                .create();
    }
}

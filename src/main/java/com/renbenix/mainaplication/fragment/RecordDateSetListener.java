/*
 * Receives the date chosen in the calendar picker from playRecordVideo and writes it into the
 * shared Calendar. It then opens a radial time picker whose RecordTimeSetListener reads the
 * calendar, fragment and camera through this object.
 */
package com.renbenix.mainaplication.fragment;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;

import java.util.Calendar;

class RecordDateSetListener implements
		CalendarDatePickerDialog.OnDateSetListener {
	final HongMainPageFragment fragment;

	final Calendar calendar;

	final YingShiCamera incomCamera;

	RecordDateSetListener(HongMainPageFragment fragment, Calendar calendar,
			YingShiCamera incomCamera) {
		this.fragment = fragment;
		this.calendar = calendar;
		this.incomCamera = incomCamera;
	}

	@Override
	public void onDateSet(CalendarDatePickerDialog dialog, int year,
			int monthOfYea, int dayOfMonth) {
		// MONTH takes the picker's month value unchanged; hour and minute keep the values from
		// when playRecordVideo created the Calendar until the time picker sets them.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYea);
		calendar.set(Calendar.DATE, dayOfMonth);
		RadialTimePickerDialog rpd = (RadialTimePickerDialog) fragment
				.getFragmentManager().findFragmentByTag("RadialTimePickerDialog");
		// Any time picker still shown under the same tag is dismissed before a new one is shown
		// under that tag.
		if (rpd != null)
			rpd.dismiss();
		RadialTimePickerDialog timePickerDialog = RadialTimePickerDialog
				.newInstance(new RecordTimeSetListener(this), calendar
						.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
						true);
		timePickerDialog.show(fragment.getFragmentManager(), "RadialTimePickerDialog");
	}
}

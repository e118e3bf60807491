package com.callator.sup.common.utl;

import com.google.gson.Gson;

import java.util.Calendar;

/**
 * A task's schedule: either a one-shot run at mBaseTime, or (repeatFlag) a run at mBaseTime's hour
 * and minute on each day marked in mRepeatDays (index 0 = Sunday, i.e. Calendar.DAY_OF_WEEK - 1).
 * A repeating ticker with no day marked runs every day.
 * Stored and sent as JSON: {"repeatFlag":true,"mBaseTime":1457330700000,"mRepeatDays":[false,...]}.
 */
public class TimerTicker {
	private static final String[] DAY_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	public boolean repeatFlag;
	public long mBaseTime;
	public boolean[] mRepeatDays = new boolean[7];
	// the Calendar handed to the pickers; not part of the JSON
	private transient Calendar mCalendar;

	public TimerTicker() {
	}

	/**
	 * The same Calendar on every call, so the pickers' edits are seen by each other; it starts at
	 * mBaseTime, or now when no time is set yet.
	 */
	public Calendar getCalender() {
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
			if (mBaseTime > 0) mCalendar.setTimeInMillis(mBaseTime);
		}
		return mCalendar;
	}

	/**
	 * Next execution time in epoch ms: mBaseTime for a one-shot ticker; for a repeating one the
	 * first marked day after now at mBaseTime's hour and minute.
	 */
	public long getRunTime() {
		if (!repeatFlag) return mBaseTime;
		Calendar base = Calendar.getInstance();
		base.setTimeInMillis(mBaseTime);
		long now = System.currentTimeMillis();
		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, base.get(Calendar.HOUR_OF_DAY));
		next.set(Calendar.MINUTE, base.get(Calendar.MINUTE));
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		boolean anyDay = !hasRepeatDay();
		for (int i = 0; i < 8; i++) {
			if (next.getTimeInMillis() > now && (anyDay || mRepeatDays[next.get(Calendar.DAY_OF_WEEK) - 1])) {
				break;
			}
			next.add(Calendar.DAY_OF_MONTH, 1);
		}
		return next.getTimeInMillis();
	}

	private boolean hasRepeatDay() {
		for (boolean b : mRepeatDays) {
			if (b) return true;
		}
		return false;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * The ticker in json, or null when json is not one (stored server data is kept raw).
	 */
	public static TimerTicker getFromeJson(String json) {
		try {
			TimerTicker ticker = new Gson().fromJson(json, TimerTicker.class);
			if (ticker == null || ticker.mRepeatDays == null || ticker.mRepeatDays.length != 7) return null;
			return ticker;
		} catch (Exception e) {
			LogManager.printStackTrace(e);
			return null;
		}
	}

	/**
	 * The text on the repeat button ("每天" or the marked days, e.g. "周一 周三"), or for a one-shot
	 * ticker the date, as the date button shows it ("2016/3/7").
	 */
	@Override
	public String toString() {
		if (!repeatFlag) {
			Calendar c = getCalender();
			return c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH);
		}
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for (int i = 0; i < 7; i++) {
			if (mRepeatDays[i]) {
				if (sb.length() > 0) sb.append(' ');
				sb.append(DAY_NAMES[i]);
				count++;
			}
		}
		return count == 0 || count == 7 ? "每天" : sb.toString();
	}
}

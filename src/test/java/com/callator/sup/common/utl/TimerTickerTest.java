/*
 * Tests TimerTicker.getRunTime for repeating and one-shot timers, and its JSON round trip. It sets
 * the fields repeatFlag, mBaseTime and mRepeatDays directly. Expected times are cut to the whole
 * minute because only the base time's hour and minute decide the run time.
 */
package com.callator.sup.common.utl;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TimerTickerTest {

	/**
	 * Zeroes seconds and milliseconds, so expected values compare equal to run times computed on
	 * minute boundaries.
	 */
	private static Calendar minute(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/**
	 * Day indices follow Calendar.DAY_OF_WEEK - 1, so index 0 is Sunday and index 6 Saturday.
	 */
	private static TimerTicker repeating(long base, int... days) {
		TimerTicker t = new TimerTicker();
		t.repeatFlag = true;
		t.mBaseTime = base;
		for (int d : days) t.mRepeatDays[d] = true;
		return t;
	}

	@Test
	public void repeatingRunsOnTheNextMarkedDayAtTheBaseTime() {
		// marked day two days ahead: that day, at the base hour and minute
		Calendar in2 = minute(System.currentTimeMillis());
		in2.add(Calendar.DAY_OF_MONTH, 2);
		// The base lies five days earlier plus 12345 ms. The run time still lands exactly on in2,
		// so the base's date and its seconds are ignored.
		long base = in2.getTimeInMillis() - 5L * 24 * 3600 * 1000 + 12345;
		assertEquals(in2.getTimeInMillis(), repeating(base, in2.get(Calendar.DAY_OF_WEEK) - 1).getRunTime());

		// today's time already passed on the only marked day: same day next week
		Calendar past = minute(System.currentTimeMillis() - 60000);
		// The only marked day is today, and its hour and minute passed a minute ago. The run time
		// must therefore skip to the same weekday seven days on, not stay today.
		TimerTicker t = repeating(past.getTimeInMillis(), past.get(Calendar.DAY_OF_WEEK) - 1);
		past.add(Calendar.DAY_OF_MONTH, 7);
		assertEquals(past.getTimeInMillis(), t.getRunTime());
	}

	@Test
	public void repeatingWithNoDayRunsWithinADayAndOneShotRunsAtBaseTime() {
		long now = System.currentTimeMillis();
		// repeatFlag is set but no day is marked, and the result is only bounded to the next 24
		// hours after now.
		long run = repeating(now - 60000).getRunTime();
		assertTrue(run > now && run <= now + 24L * 3600 * 1000);

		// A one-shot timer returns its base time unchanged, even when that time has already
		// passed.
		TimerTicker once = new TimerTicker();
		once.mBaseTime = now - 1000;
		assertEquals(now - 1000, once.getRunTime());
	}

	@Test
	public void jsonRoundTripAndBadJsonGivesNull() {
		TimerTicker t = repeating(1457330700000L, 1, 3);
		TimerTicker back = TimerTicker.getFromeJson(t.toJson());
		assertTrue(back.repeatFlag);
		assertEquals(t.mBaseTime, back.mBaseTime);
		assertArrayEquals(t.mRepeatDays, back.mRepeatDays);
		// Marked indices 1 and 3 are rendered as their day labels, joined by a single space.
		assertEquals("周一 周三", back.toString());

		// Plain text, truncated JSON, a JSON array and an object lacking the other fields all
		// return null instead of throwing.
		assertNull(TimerTicker.getFromeJson("每天"));
		assertNull(TimerTicker.getFromeJson("{\"repeatFlag\":"));
		assertNull(TimerTicker.getFromeJson("[1,2]"));
		assertNull(TimerTicker.getFromeJson("{\"mRepeatDays\":[true]}"));
	}
}

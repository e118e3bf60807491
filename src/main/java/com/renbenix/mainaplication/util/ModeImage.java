/*
 * Pairs each scene mode with two drawable resource ids, a large image and a small one, read
 * through public final fields. Callers pick an image by constant, for example SLEEP.bigImageId.
 */
package com.renbenix.mainaplication.util;

import com.renbenix.mainapp.hong.R;

public enum ModeImage
{

	TALK(R.drawable.mode_meeting_big,R.drawable.mode_meeting),
	FOOD(R.drawable.mode_food_big,R.drawable.mode_food),
	WORK(R.drawable.mode_working_big,R.drawable.mode_working),
	CUSTOM(R.drawable.mode_custom_big,R.drawable.mode_custom),
	HOLIDAY(R.drawable.mode_holiday_big,R.drawable.mode_holiday),
	SLEEP(R.drawable.mode_sleep_big,R.drawable.mode_sleep),
	ECONOMY(R.drawable.mode_enconomy_big,R.drawable.mode_encomy),
	LEAVEHOME(R.drawable.mode_leavehome_big,R.drawable.mode_leavehome),
	BACKHOME(R.drawable.mode_backhome_big,R.drawable.mode_backhome),
	PAYTY(R.drawable.mode_party_big,R.drawable.mode_party),
	PLEASANT(R.drawable.mode_pleasant_big,R.drawable.mode_pleasant),
	/**
	 * The NEW_ entries pass the same drawable twice, so their large and small images are
	 * identical.
	 */
	NEW_HOME(R.drawable.new_mainpage_gohome_icon,R.drawable.new_mainpage_gohome_icon),
	NEW_WORK(R.drawable.new_mainpage_work_icon,R.drawable.new_mainpage_work_icon),
	NEW_SLEEP(R.drawable.new_mainpage_sleep_icon,R.drawable.new_mainpage_sleep_icon),
	NEW_WAKEUP(R.drawable.new_mainpage_wakeup_icon,R.drawable.new_mainpage_wakeup_icon);


	public final int bigImageId;
	public final int smallImageId;

	/**
	 * The first argument is the large image and the second the small one. Swapping them in an
	 * entry swaps where each image appears.
	 */
	ModeImage(int bigImageId,int smallImageId)
	{
		this.bigImageId = bigImageId;
		this.smallImageId = smallImageId;
	}
}

/*
 * Holds numeric command codes for infrared remote devices: air conditioner (3110xx), TV (3101xx),
 * music box (3400xx) and two media boxes (3500xx, 3600xx). Each device group uses its own block,
 * numbered upward from a base. Two static methods build air-conditioner codes by arithmetic rather
 * than by lookup. getFinalACCODE adds a temperature to a heat or cool base. getBuildACCODE packs
 * power, mode, wind, swing and temperature into decimal digits. Both log the result at error level
 * through LogManager before returning it.
 */
package com.renbenix.mainaplication.util;

import com.callator.sup.common.utl.LogManager;

public class ORIBOCommandKey
{
	public static final int AC_MODE_COLD = 311000;
	public static final int AC_MODE_DRY = 311001;
	public static final int AC_MODE_WIND = 311002;
	public static final int AC_MODE_HOT = 311003;
	public static final int AC_POWER_DOWN = 311004;
	public static final int AC_LOW_WIND = 311005;
	public static final int AC_MEDIUM_WIND = 311006;
	public static final int AC_HIGH_WIND = 311007;
	public static final int AC_MODE_AUTO = 311008;
	public static final int AC_AUTO_SWIFT = 311009;
	public static final int AC_SOTP_SWIFT = 311010;
	public static final int AC_POWER_UP = 311011;
	
	/**
	 * The channel keys follow the rule TV_CHANNEL_n = 310100 + n for n from 0 to 9. The TV keys
	 * after them continue the numbering from 310110.
	 */
	public static final int TV_CHANNEL_0 = 310100;
	public static final int TV_CHANNEL_1 = 310101;
	public static final int TV_CHANNEL_2 = 310102;
	public static final int TV_CHANNEL_3 = 310103;
	public static final int TV_CHANNEL_4 = 310104;
	public static final int TV_CHANNEL_5 = 310105;
	public static final int TV_CHANNEL_6 = 310106;
	public static final int TV_CHANNEL_7 = 310107;
	public static final int TV_CHANNEL_8 = 310108;
	public static final int TV_CHANNEL_9 = 310109;
	public static final int TV_OPEN = 310110;
	public static final int TV_CLOSE = 310111;
	public static final int TV_SLIENT = 310112;
	public static final int TV_VOLUME_ADD = 310113;
	public static final int TV_VOLUME_REDUCE = 310114;
	public static final int TV_CHANNEL_ADD = 310115;
	public static final int TV_CHANNEL_REDUCE = 310116;
	public static final int TV_BACK_WATCH = 310117;
	public static final int TV_NUMBERS= 310118;
	public static final int TV_MENU = 310119;
	public static final int TV_UP = 310120;
	public static final int TV_DOWN = 310121;
	public static final int TV_LEFT = 310122;
	public static final int TV_RIGHT = 310123;
	public static final int TV_OK = 310124;
	public static final int TV_EXIT = 310125;
	public static final int TV_AV = 310126;
	public static final int TV_SET = 310127;
	public static final int TV_LOVELY = 310128;
	public static final int TV_SOUNDTRACK = 310129;
	public static final int TV_SUBTITLES = 310130;
	public static final int TV_STAND = 310131;
	public static final int TV_CUSTOM_1 = 310132;
	public static final int TV_CUSTOM_2 = 310133;
	public static final int TV_CUSTOM_3 = 310134;
	
	public static final int APPLE_TV_UP = 350000;
	public static final int APPLE_TV_DOWN = 350001;
	public static final int APPLE_TV_LEFT = 350002;
	public static final int APPLE_TV_RIGHT = 350003;
	public static final int APPLE_TV_OK = 350004;
	public static final int APPLE_TV_MENU = 350005;
	public static final int APPLE_TV_PAUSE = 350006;
	
	public static final int XIAOMI_BOX_UP = 360000;
	public static final int XIAOMI_BOX_DOWN = 360001;
	public static final int XIAOMI_BOX_LEFT = 360002;
	public static final int XIAOMI_BOX_RIGHT = 360003;
	public static final int XIAOMI_BOX_OK = 360004;
	public static final int XIAOMI_BOX_HOME = 360005;
	public static final int XIAOMI_BOX_MENU = 360006;
	public static final int XIAOMI_BOX_BACK = 360007;
	public static final int XIAOMI_BOX_POWER = 360008;
	
	public static final int MUSIC_BOX_SILENT = 340000;
	public static final int MUSIC_BOX_POWER = 340001;
	public static final int MUSIC_BOX_VOLUME_UP = 340002;
	public static final int MUSIC_BOX_VOLUME_DOWN = 340003;
	public static final int MUSIC_BOX_PRE = 340004;
	public static final int MUSIC_BOX_PAUSE = 340005;
	public static final int MUSIC_BOX_NEXT = 340006;
	public static final int MUSIC_BOX_RANDOM = 340007;
	public static final int MUSIC_BOX_CIRCLE = 340008;
	public static final int MUSIC_BOX_SIGLE_CIRCLE = 340009;

	/**
	 * The result is 311000, plus 100 when ishot is true, plus tep, and tep is not range-checked.
	 * For example, ishot true with tep 26 gives 311126. With ishot false and tep 0 to 11, the
	 * result equals an AC_ constant above; tep 4 gives 311004, which is AC_POWER_DOWN.
	 */
	public static int getFinalACCODE(boolean ishot, int tep)
	{
		int basecode = 311000;
		if(ishot)
			basecode += 100;
		basecode += tep;
		LogManager.e("build basecode: " + basecode);
		return basecode;
	}

	// Digits from left: power state, mode, wind, swing flag, temperature (clamped to 16..30)
	public static int getBuildACCODE(boolean open, int mode, int wind,
			boolean swift, int temp)
	{

		// Power sets the leading digits: 400000 when open and 300000 when closed. For example,
		// open, mode 1, wind 2, swing off and temp 25 gives 400000, then 410000, 412000, 412100,
		// and finally 412125.
		int baseCode = 200000;
		if (open)
			baseCode += 200000;
		else
			baseCode += 100000;

		// Mode and wind are not range-checked. A value of 10 or more carries into the digit to its
		// left.
		baseCode += (mode * 10000);
		baseCode += (wind * 1000);
		
		// The swing digit is 1 when swing is off and 0 when it is on.
		if (!swift)
			baseCode += 100;
		
		// Clamping keeps the temperature in the last two digits. For example, 35 becomes 30 and 10
		// becomes 16.
		if(temp<16)
			temp = 16;
		if(temp > 30)
			temp = 30;

		baseCode += temp;

		LogManager.e("build basecode: " + baseCode);

		return baseCode;
	}
}

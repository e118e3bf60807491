package com.callator.sup.common.utl;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Facts about this phone.
 */
public class SystemUtil {

	/**
	 * A stable id of this device: the telephony device id, or the Settings.Secure android_id where
	 * that is missing or not allowed (API 29+).
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) deviceId = tm.getDeviceId();
		} catch (Exception e) {
			LogManager.printStackTrace(e);
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}
}

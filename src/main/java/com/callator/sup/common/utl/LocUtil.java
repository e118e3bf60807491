package com.callator.sup.common.utl;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.callator.sup.common.base.MyApplication;

import java.util.List;
import java.util.Locale;

/**
 * Finds the name of the city the phone is in: the last known position of the system's location
 * providers (or one fresh network fix), named by the platform Geocoder. The callback runs on a
 * worker thread, and only when a name was found.
 */
public class LocUtil {

	public void getLocationInfo(final StringCallback callback) {
		final LocationManager lm = (LocationManager) MyApplication.context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location best = null;
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
			}
			if (best != null) {
				lookUp(best, callback);
			} else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				lm.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						lookUp(location, callback);
					}

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}
				}, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// no location permission: no location
			LogManager.printStackTrace(e);
		}
	}

	private void lookUp(final Location location, final StringCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<Address> list = new Geocoder(MyApplication.context, Locale.getDefault())
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (list == null || list.isEmpty()) return;
					Address a = list.get(0);
					String name = !TextUtils.isEmpty(a.getLocality()) ? a.getLocality()
							: !TextUtils.isEmpty(a.getSubAdminArea()) ? a.getSubAdminArea() : a.getAdminArea();
					if (!TextUtils.isEmpty(name)) callback.back(name);
				} catch (Exception e) {
					LogManager.printStackTrace(e);
				}
			}
		}).start();
	}
}

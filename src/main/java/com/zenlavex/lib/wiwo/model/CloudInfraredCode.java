package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.lib.wiwo.bo.InfraredProduct;
import com.zenlavex.lib.wiwo.constant.WiwoError;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.util.List;

/**
 * 云端红外码库匹配。本库没有码库服务器的地址，匹配总是报告 UNFOUND_INFOARED_CODE
 */
public class CloudInfraredCode {

	private static final String TAG = CloudInfraredCode.class.getSimpleName();
	private String mUid;
	private int mType;
	private CloudInfraredCodeResult mResult;

	public CloudInfraredCode(Context context, String uid, int type) {
		mUid = uid;
		mType = type;
	}

	public void setOnCloudInfraredCodeResult(CloudInfraredCodeResult result) {
		mResult = result;
	}

	/**
	 * @param key 按键，例如 "311011"
	 * @param ir 学习到的红外码
	 */
	public void smartMatch(String key, byte[] ir) {
		LibLog.w(TAG, "smartMatch()-uid:" + mUid + ",type:" + mType + ",key:" + key + ": no infrared code server");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mResult != null) {
					mResult.onFailure(WiwoError.UNFOUND_INFOARED_CODE);
				}
			}
		});
	}

	public interface CloudInfraredCodeResult {
		void onInfraredProductList(List<InfraredProduct> products);

		void onFailure(int errorCode);

		void onDownloadSuccess();
	}
}

/*
 * Manages the gateway account. A worker-thread search can fill in the gateway ID, a dialog
 * collects the ID and password and stores them in preferences, and logout clears them. Both the
 * login and logout paths then post an account-changed event and refresh ThirdPartDeviceManager's
 * devices. The IAccounts methods delegate to these static helpers and read the same preference
 * keys. sendIndutionDevMsg is the outgoing call that TalletroIndutionDevice uses to arm or disarm
 * a sensor.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.inf.IAccounts;
import com.renbenix.mainaplication.inf.OnExecutCallBack;
import com.renbenix.mainaplication.net.ThirdPartAccounts;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainapp.hong.R;

import java.util.List;

/**
 * Account entry for the gateway login; credentials and the login flag are kept in preferences
 * under the PKEY_TALLETRO_ keys.
 */
public class TalletroNetUtil implements IAccounts{
	public static void searchTalleTroGateWay(final OnExecutCallBack listen) {
		// The search runs on a worker thread and listen is called there, so callers must post UI
		// work themselves, as doTalletroLogIn does.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Only the first gateway found is used. If it lacks "gwID", the exception is
				// logged and listen is not called; an empty result only shows a toast.
				List<JSONObject> gates = NetSDK.search();
				if (gates.size() > 0) {
					try {
						String gatewayID = gates.get(0).getString("gwID");
						if (listen != null) {
							listen.onExecuted(gatewayID);
						}
					} catch (JSONException e) {
						LogManager.printStackTrace(e);
					}
				} else {
					DialogInfo.ShowToast(
							MyApplication.context.getString(R.string.not_find_talletro_gateway));
				}
			}
		}).start();
		
	}

	public static void doTalletroLogIn(final Activity activity) {
		// This read uses the one-argument form, while isLogin passes false as an explicit default.
		// When the flag is set, no dialog opens.
		boolean isLogin = MyApplication.mBaseContext.getPrefBoolean("PKEY_TALLETRO_IS_LOGIN");
		if (isLogin) {
			DialogInfo.ShowToast(MyApplication.context.getString(
					R.string.already_login) +
					MyApplication.context.getString(R.string.long_press_logout));
		} else {
			View view = LayoutInflater.from(activity).inflate(R.layout.talletro_account_setup, null);
			final EditText etID = (EditText) view.findViewById(R.id.account);
			final EditText etpasswd = (EditText) view.findViewById(R.id.et_password);
			Button scan = (Button) view.findViewById(R.id.scan_account);
			Button defultpwd = (Button) view.findViewById(R.id.default_passwd);
			scan.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The callback arrives on the search thread, hence the runOnUiThread before
					// the EditText is touched.
					searchTalleTroGateWay(new OnExecutCallBack() {
						
						@Override
						public void onExecuted(final String result) {
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									etID.setText(result);
								}
							});
						}
					});
				}
			});
			defultpwd.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String gatewayID = etID.getText().toString();
					// For example, ID "ABCDEFGH12" (10 characters) gives "EFGH12". An ID of 8
					// characters or fewer leaves the password field untouched.
					if (!TextUtils.isEmpty(gatewayID) && gatewayID.length() > 8) {
						// default password is the last six characters of the gateway ID
						String passwd = gatewayID.substring(gatewayID.length() - 6);
						etpasswd.setText(passwd);
					}
				}
			});
			// Kept in a variable because it is passed twice: as the dialog's confirm handler and
			// to keepOpenOnConfirm. This handler dismisses the dialog only when both fields are
			// non-empty; otherwise it only shows a toast.
			final DialogInterface.OnClickListener onConfirm = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String gateway = etID.getText().toString();
						String passwd = etpasswd.getText().toString();
						if (!TextUtils.isEmpty(gateway) && !TextUtils.isEmpty(passwd)) {
							// Credentials are saved before bindTalletroToken answers, and its
							// callback is empty, so the outcome of the bind does not affect what
							// is stored.
							MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_GATEWAY_ID", gateway);
							MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_PASSWORD", passwd);
							CustomBusProvider.MyAccountChanged();
							ThirdPartDeviceManager.getInstance().updateDevices();
							DialogInfo.dismissDialog();
							ThirdPartAccounts.bindTalletroToken(gateway, passwd, 
									new IOnRequsetDone<org.json.JSONObject>() {
										
										@Override
										public void OnRequsetDone(boolean mode, org.json.JSONObject jsonObject,
												org.json.JSONObject errormesg) {
										}
									});
						} else {
							DialogInfo.ShowToast(MyApplication.context.getString(
									R.string.account_or_passwd_null));
						}
					}
				};
			DialogInfo.keepOpenOnConfirm(DialogInfo.showTwoBtnDialog(activity, onConfirm,
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogInfo.dismissDialog();
					}
				}, view, null), onConfirm);
		}
	}

	/**
	 * Empties the stored ID and password and clears the login flag, then posts the account event
	 * and refreshes the devices, the same ending as a confirmed login.
	 */
	public static void logout() {
		MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_GATEWAY_ID", "");
		MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_PASSWORD", "");
		MyApplication.mBaseContext.setPrefBoolean("PKEY_TALLETRO_IS_LOGIN", false);
		CustomBusProvider.MyAccountChanged();
		ThirdPartDeviceManager.getInstance().updateDevices();
	}

	public static void sendIndutionDevMsg(String devID, String gwID,
			String ep,String epType, boolean iswaring) {
		// The same "1" or "0" goes into two argument positions, and every other optional argument
		// is null.
		String s = iswaring ? "1" : "0";
		NetSDK.sendSetDevMsg(gwID, s, devID, ep, null, null, null, null, epType, null, s);
	}

	@Override
	public String getName() {
		// The display name means "IoT account".
		return "物联账号";
	}

	@Override
	public int getDrawable() {
		return R.drawable.logo_talletro;
	}

	@Override
	public boolean isLogin() {
		boolean isLogin = MyApplication.mBaseContext.getPrefBoolean("PKEY_TALLETRO_IS_LOGIN", false);
		return isLogin;
	}

	@Override
	public void login(Activity activity) {
		doTalletroLogIn(activity);
	}

	@Override
	public void logOut(Activity activity) {
		// The activity is not used; logout runs without it.
		logout();
	}

	@Override
	public void onClick() {
		
		
	}

	@Override
	public String getAccountName() {
		// Returns the stored gateway ID, which is empty after logout.
		return MyApplication.mBaseContext.getPrefString("PKEY_TALLETRO_GATEWAY_ID");
	}
}

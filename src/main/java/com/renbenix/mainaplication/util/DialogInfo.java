/*
 * Shows the app's toasts, loading and progress dialogs, message dialogs, list pickers, and small
 * forms for Wi-Fi, scene and account entry. Each public method first asks onMainThread whether it
 * may run now. If not, it posts a call of itself to the main handler and returns, so the real work
 * happens on the main thread. Dialogs built here pass through shown, which records the last one in
 * mDialog. The loading dialog is also kept in mLoadingDialog so it can be closed on its own. Forms
 * reuse showTwoBtnDialog with a custom view, and keepOpenOnConfirm lets a form refuse bad input
 * without closing.
 */
package com.renbenix.mainaplication.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.Scenes;
import com.renbenix.mainaplication.fragment.IOnPositionGot;
import com.renbenix.mainaplication.inf.IOnSelectAction;
import com.renbenix.mainaplication.inf.IOnSetedDone;
import com.renbenix.mainapp.hong.R;

import java.util.List;

/**
 * The app's toasts and dialogs. Every method may be called from any thread: off the main thread
 * the work is posted to it (and the methods that return the dialog then return null). The last
 * dialog shown is the one dismissDialog closes.
 */
public class DialogInfo {

	/**
	 * The handler is bound to the main looper, so anything posted here runs on the UI thread
	 * whichever thread posts it.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds whatever shown displayed last, including loading and progress dialogs.
	 */
	private static Dialog mDialog;
	/**
	 * Only showLoadingDialog sets this, so dismissLoadingDialog closes the spinner even after
	 * other dialogs have replaced mDialog.
	 */
	private static Dialog mLoadingDialog;

	/**
	 * Returns true when already on the main thread. Otherwise it posts r and returns false so the
	 * caller stops; r calls the same public method again, and that second call takes the true
	 * branch.
	 */
	private static boolean onMainThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return true;
		}
		mainHandler.post(r);
		return false;
	}

	private static <T extends Dialog> T shown(T dialog) {
		// The dialog is shown before it is recorded, so mDialog is not updated if show throws, and
		// the buttons keepOpenOnConfirm reads already exist.
		dialog.show();
		mDialog = dialog;
		return dialog;
	}

	/**
	 * Adding a view that still has a parent throws IllegalStateException, so the view is first
	 * removed from the previous dialog's layout.
	 */
	private static View detached(View view) {
		// a view shown before (e.g. the auto-test holder) still sits in the old dialog
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	public static void ShowToast(final String text) {
		if (onMainThread(new Runnable() {
			public void run() {
				ShowToast(text);
			}
		})) {
			// The application context is used, so a toast works without an activity and outlives
			// the calling screen.
			Toast.makeText(MyApplication.context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void dismissDialog() {
		if (onMainThread(new Runnable() {
			public void run() {
				dismissDialog();
			}
		})) {
			// With nothing shown, or on a second call, this does nothing, because dismiss checks
			// for null and mDialog is cleared here.
			dismiss(mDialog);
			mDialog = null;
		}
	}

	public static void dismissLoadingDialog() {
		if (onMainThread(new Runnable() {
			public void run() {
				dismissLoadingDialog();
			}
		})) {
			dismiss(mLoadingDialog);
			mLoadingDialog = null;
		}
	}

	private static void dismiss(Dialog dialog) {
		// isShowing skips dialogs that are already closed, for example by the user or by a
		// finished progress bar.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void showLoadingDialog(Context context, String msg) {
		showLoadingDialog(context, msg, null);
	}

	public static void showLoadingDialog(final Context context, final String msg,
			final DialogInterface.OnCancelListener onCancel) {
		if (onMainThread(new Runnable() {
			public void run() {
				showLoadingDialog(context, msg, onCancel);
			}
		})) {
			// Only one spinner exists at a time: the previous one is closed before the new one
			// replaces it.
			dismiss(mLoadingDialog);
			ProgressDialog dialog = new ProgressDialog(context);
			dialog.setIndeterminate(true);
			dialog.setMessage(msg);
			dialog.setOnCancelListener(onCancel);
			// shown also makes the spinner mDialog, so dismissDialog closes it too.
			mLoadingDialog = shown(dialog);
		}
	}

	/**
	 * A progress bar; the returned handler takes messages with what 100 and obj = the percentage
	 * (Integer), and closes the dialog at 100.
	 */
	public static Handler showProgressDialog(final Activity activity, final String msg,
			final DialogInterface.OnCancelListener onCancel) {
		if (!onMainThread(new Runnable() {
			public void run() {
				showProgressDialog(activity, msg, onCancel);
			}
		})) {
			// Off the main thread the caller gets null and cannot update this bar, although the
			// dialog still appears.
			return null;
		}
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		dialog.setMessage(msg);
		dialog.setOnCancelListener(onCancel);
		shown(dialog);
		// The handler runs on the main looper, so worker threads can send progress updates with
		// sendMessage.
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == KeyList.HANDLER_PROGRESS_UPDATE) {
					// obj must be an Integer, or the cast throws. Example: obj 40 moves the bar to
					// 40, and 100 or more closes the dialog. Other what values are ignored.
					int progress = (Integer) message.obj;
					dialog.setProgress(progress);
					if (progress >= 100) {
						dismiss(dialog);
					}
				}
			}
		};
	}

	public static AlertDialog showTwoBtnDialog(String title, String msg, Context context,
			DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		// The defaults put cancel on the negative button and confirm on the positive one.
		return showTwoBtnDialog(title, msg, context, positive, negative,
				context.getString(R.string.cancel), context.getString(R.string.confirm));
	}

	/**
	 * The listeners come positive then negative, the button texts negative then positive.
	 */
	public static AlertDialog showTwoBtnDialog(final String title, final String msg, final Context context,
			final DialogInterface.OnClickListener positive, final DialogInterface.OnClickListener negative,
			final String negativeText, final String positiveText) {
		if (!onMainThread(new Runnable() {
			public void run() {
				showTwoBtnDialog(title, msg, context, positive, negative, negativeText, positiveText);
			}
		})) {
			return null;
		}
		// Either listener may be null, in which case that button just closes the dialog.
		return shown(new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(positiveText, positive)
				.setNegativeButton(negativeText, negative).create());
	}

	public static AlertDialog showTwoBtnDialog(String msg, Context context,
			DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		return showTwoBtnDialog(null, msg, context, positive, negative);
	}

	/**
	 * A dialog around a custom view (a form), with confirm and cancel buttons.
	 */
	public static AlertDialog showTwoBtnDialog(final Context context, final DialogInterface.OnClickListener positive,
			final DialogInterface.OnClickListener negative, final View view, final String title) {
		if (!onMainThread(new Runnable() {
			public void run() {
				showTwoBtnDialog(context, positive, negative, view, title);
			}
		})) {
			return null;
		}
		// detached lets a view that is reused across dialogs be shown again.
		return shown(new AlertDialog.Builder(context).setTitle(title).setView(detached(view))
				.setPositiveButton(context.getString(R.string.confirm), positive)
				.setNegativeButton(context.getString(R.string.cancel), negative).create());
	}

	public static AlertDialog showOneBtnDialog(Context context, String msg, String title,
			DialogInterface.OnClickListener onClick) {
		return showOneBtnDialog(context, msg, title, onClick, null);
	}

	public static AlertDialog showOneBtnDialog(final Context context, final String msg, final String title,
			final DialogInterface.OnClickListener onClick, final DialogInterface.OnDismissListener onDismiss) {
		if (!onMainThread(new Runnable() {
			public void run() {
				showOneBtnDialog(context, msg, title, onClick, onDismiss);
			}
		})) {
			return null;
		}
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(context.getString(R.string.confirm), onClick).create();
		// The dismiss listener is set on the built dialog, so it runs however the dialog closes:
		// by button, back key or dismissDialog.
		dialog.setOnDismissListener(onDismiss);
		return shown(dialog);
	}

	public static void showListDialog(final Context context, final String title, final List<String> items,
			final DialogInterface.OnClickListener onClick) {
		if (onMainThread(new Runnable() {
			public void run() {
				showListDialog(context, title, items, onClick);
			}
		})) {
			// The which passed to onClick is the index into items.
			shown(new AlertDialog.Builder(context).setTitle(title)
					.setItems(items.toArray(new String[items.size()]), onClick).create());
		}
	}

	public static void showListDialog(final Context context, final String title, final ArrayAdapter adapter,
			final IOnPositionGot onPositionGot) {
		if (onMainThread(new Runnable() {
			public void run() {
				showListDialog(context, title, adapter, onPositionGot);
			}
		})) {
			shown(new AlertDialog.Builder(context).setTitle(title)
					.setAdapter(adapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the tapped position is passed on, and the list closes by itself
							// after a tap.
							onPositionGot.onPositonGet(which);
						}
					}).create());
		}
	}

	/**
	 * The view handles its own choices and calls dismissDialog.
	 */
	public static void showCustomView(final Context context, final View view, final String title) {
		if (onMainThread(new Runnable() {
			public void run() {
				showCustomView(context, view, title);
			}
		})) {
			// The dialog has no buttons, so only the view, a cancel by the user, or dismissDialog
			// closes it.
			shown(new AlertDialog.Builder(context).setTitle(title).setView(detached(view)).create());
		}
	}

	/**
	 * Like showCustomView, for a view that brings its own title.
	 */
	public static void showCustomViewSelf(final Context context, final View view,
			final DialogInterface.OnCancelListener onCancel) {
		if (onMainThread(new Runnable() {
			public void run() {
				showCustomViewSelf(context, view, onCancel);
			}
		})) {
			// Without setTitle, the view fills the dialog from the top.
			AlertDialog dialog = new AlertDialog.Builder(context).setView(detached(view)).create();
			dialog.setOnCancelListener(onCancel);
			shown(dialog);
		}
	}

	public static void showSetWifiDialog(Activity activity, IOnSetedDone onSetedDone) {
		showSetWifiDialog(activity, onSetedDone, null);
	}

	/**
	 * Asks for the Wi-Fi network and its password, which go to onSetDone(ssid, password). The
	 * network is typed in (pre-filled with the one the phone is on) or, when aps is given, picked
	 * from aps. The password is pre-filled with the last one used (PKEY_WIFI_PASSWD).
	 */
	public static void showSetWifiDialog(final Activity activity, final IOnSetedDone onSetedDone,
			final List<String> aps) {
		if (!onMainThread(new Runnable() {
			public void run() {
				showSetWifiDialog(activity, onSetedDone, aps);
			}
		})) {
			return;
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText ssid = new EditText(activity);
		final Spinner apList = new Spinner(activity);
		if (aps != null) {
			// With aps, only the spinner is added; the SSID field exists but stays out of the
			// layout. An empty aps list leaves nothing selected, so onSetDone gets a null network.
			apList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, aps));
			layout.addView(apList);
		} else {
			ssid.setSingleLine();
			// The field is pre-filled with the network the phone is on, or left empty when that
			// network is unknown.
			ssid.setText(currentSsid(activity));
			layout.addView(ssid);
		}
		final EditText password = new EditText(activity);
		password.setSingleLine();
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setText(MyApplication.mBaseContext.getPrefString("PKEY_WIFI_PASSWD"));
		layout.addView(password);
		// The negative listener is null, so cancel only closes the form, and onSetDone is not
		// called.
		showTwoBtnDialog(activity, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String network = aps != null ? (String) apList.getSelectedItem() : ssid.getText().toString();
				onSetedDone.onSetDone(network, password.getText().toString());
			}
		}, null, layout, activity.getString(R.string.connect_wifi));
	}

	private static String currentSsid(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		// No Wi-Fi service, no connection info or an unknown SSID gives an empty field instead of
		// placeholder text.
		if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID) || ssid.equals("<unknown ssid>")) {
			return "";
		}
		// Known SSIDs come wrapped in double quotes, so a reported "Home" with its quotes becomes
		// Home.
		return ssid.replace("\"", "");
	}

	/**
	 * Asks for a scene name and saves the new scene; the listener then gets its name and its id.
	 */
	public static void showAddScene(final Activity activity, final IOnSelectAction onSelectAction) {
		if (!onMainThread(new Runnable() {
			public void run() {
				showAddScene(activity, onSelectAction);
			}
		})) {
			return;
		}
		final EditText name = new EditText(activity);
		name.setSingleLine();
		showTwoBtnDialog(activity, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An empty name is accepted. The scene is saved with the custom image before the
				// listener runs, so getId returns its new row id.
				Scenes scenes = new Scenes();
				scenes.setName(name.getText().toString());
				scenes.setImageID(ModeImage.CUSTOM.name());
				scenes.save();
				onSelectAction.onSelectAction(scenes.getName(), scenes.getId());
			}
		}, null, name, activity.getString(R.string.scene_mode));
	}

	/**
	 * Asks for a vendor account and its password. An empty field is refused with a toast; otherwise
	 * the loading dialog shows and done gets (account, password).
	 */
	public static void showAccountDialog(final Activity activity, String title, String accountHint, String account,
			final IOnSetedDone done) {
		// The form is built on the calling thread; only showTwoBtnDialog below switches to the
		// main thread.
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText etAccount = new EditText(activity);
		etAccount.setHint(accountHint);
		etAccount.setText(account);
		final EditText etPassword = new EditText(activity);
		etPassword.setHint("密码");
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(etAccount);
		layout.addView(etPassword);
		final DialogInterface.OnClickListener onConfirm = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String account = etAccount.getText().toString();
				String password = etPassword.getText().toString();
				// Returning here keeps the form open only because keepOpenOnConfirm replaced the
				// button's click handler.
				if (android.text.TextUtils.isEmpty(account) || android.text.TextUtils.isEmpty(password)) {
					ShowToast(MyApplication.context.getString(R.string.account_or_passwd_null));
					return;
				}
				// Closing the form before showLoadingDialog makes the spinner the last dialog, so
				// the login reply's dismissDialog closes the spinner.
				dialog.dismiss();
				showLoadingDialog(activity, "登录中...");
				done.onSetDone(account, password);
			}
		};
		// Off the main thread showTwoBtnDialog returns null and keepOpenOnConfirm does nothing, so
		// the form closes on confirm even when an entry is refused.
		keepOpenOnConfirm(showTwoBtnDialog(activity, onConfirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// dismissDialog closes the form, because shown recorded it as the last dialog.
				dismissDialog();
			}
		}, layout, title), onConfirm);
	}

	/**
	 * Confirm runs without closing the form, so a refused entry leaves what was typed on screen;
	 * onConfirm closes the form itself once it accepts.
	 */
	public static void keepOpenOnConfirm(final AlertDialog form, final DialogInterface.OnClickListener onConfirm) {
		if (form != null) {
			// getButton returns a button only after show, which shown has already called. The new
			// click handler replaces the default one, which would close the dialog after running
			// the listener.
			form.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onConfirm.onClick(form, DialogInterface.BUTTON_POSITIVE);
				}
			});
		}
	}
}

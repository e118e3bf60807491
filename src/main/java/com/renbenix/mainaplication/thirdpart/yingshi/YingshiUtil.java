/*
 * Integrates the camera-cloud account with the EzvizAPI SDK. It downloads and unpacks the SDK
 * package, logs in with an optional SMS verification round, loads a saved token back into the SDK,
 * and wraps SDK calls for snapshots, alarms, recordings and defence control. Static fields
 * (download progress, cancel flag, notification builder) and preference keys such as
 * PKEY_YINGSHI_TOKEN, PKEY_YINGSHI_USER_ID and PKEY_YINGSHI_IS_LOGIN carry shared state:
 * doLogin(Activity, String) writes the keys and doLogin() reads them back into the SDK. Download,
 * unzip and login run off the main thread, and UI steps are posted to MyApplication.mHandler. The
 * IAccounts methods expose the same static login state through an instance.
 */
package com.renbenix.mainaplication.thirdpart.yingshi;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.TimeUtil;
import com.callator.sup.common.utl.file.DownloadProgressListener;
import com.callator.sup.common.utl.file.FileDownloader;
import com.callator.sup.common.utl.file.FileUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.SetupDeviceActivity;
import com.renbenix.mainaplication.fragment.IOnStringGot;
import com.renbenix.mainaplication.inf.IAccounts;
import com.renbenix.mainaplication.net.ThirdPartAccounts;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.finder.YingShiFounder;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainapp.hong.R;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.GetAlarmInfoList;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.openapi.bean.resp.CloudFile;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.remoteplayback.RemotePlayBackManager;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class YingshiUtil implements IAccounts {

	/**
	 * Pattern for every time string sent in the alarm and cloud-file requests.
	 */
	public static final String TIMEFORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Last whole-percent download progress (0 to 100). The download listener and the notification
	 * methods share it, and each new download resets it.
	 */
	private static int progress = 0;
	/**
	 * Set when the user cancels the progress dialog. After that, progress updates go to the
	 * notification instead of the Handler, and a finished download ends in a notification instead
	 * of the login dialog.
	 */
	private static boolean isCancel = false;

	/**
	 * Created by showNotification and reused by updateNotification and finalNotification, so each
	 * update replaces the same notification id.
	 */
	private static NotificationManager mNotifyManager;
	private static NotificationCompat.Builder mBuilder;

	/**
	 * 下载YingShiSDK
	 * 
	 * @param activity
	 */
	public static void downLoadYingShiSDK(final Activity activity) {

		// Static state outlives earlier downloads, so it must be reset before a new one starts.
		isCancel = false;
		progress = 0;
		Handler finalHandler = null;

		if (activity != null) {
			// The returned Handler takes HANDLER_PROGRESS_UPDATE messages. With a null activity
			// there is no dialog and no Handler, so foreground progress messages are skipped.
			finalHandler = DialogInfo.showProgressDialog(activity,
					activity.getString(R.string.downloading_yingshi_file), new OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {

							// 用户取消下载，将对话框去掉，同时发送通知
							isCancel = true;
							// A notification is only raised while the download is still short of
							// 100 percent. Once it finishes, onDownloadResult decides what to
							// show.
							if (progress < 100) {
								showNotification();
							}

						}
					});
		}

		/*
		 * 开启一个线程，该线程负责下载萤石SDK包，及解压缩，然后初始化萤石SDK， 在下载过程中，将进度同步到Handler.
		 * 
		 */

		final Handler handler = finalHandler;
		// Network download and unzip run on this worker thread, so nothing here may touch views
		// directly.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The remote config value wins. If it is empty, the preference is used, and the
				// built-in address is the last fallback.
				String yingshiURL = OnlineConfigAgent.getInstance().getConfigParams(MyApplication.context,
						"YINGSHI_SO_URL_V5");
				if (TextUtils.isEmpty(yingshiURL)) {
					// PKEY_YINGSHI_SO_URL points the download at another server for runs and tests
					yingshiURL = MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_SO_URL", "http://7o4zcl.com2.z0.glb.qiniucdn.com/"
							+ "aa167195b6dbaeaf2ca0a970963478f4.zip");
				}

				try {
					FileDownloader fileDownloader = new FileDownloader(yingshiURL);

					fileDownloader.download(new DownloadProgressListener() {

						@Override
						public void onDownloadSize(long currentSize, long totleSize) {

							// Whole percent, computed by multiplying before dividing to avoid
							// truncating to 0. For example, 3,500,000 of 7,000,000 bytes gives
							// 350,000,000 / 7,000,000 = 50. The long arithmetic keeps the product
							// from overflowing.
							int temProcess = (int) (currentSize * 100 / totleSize);
							// Skipping repeated percentages limits UI updates to at most one per
							// percent step.
							if (temProcess != progress) {
								progress = temProcess; // 只有进度真正增长了，才真正去更新进度条。
								if (isCancel) {
									updateNotification();
								} else {

									Message tempMssage = new Message();
									tempMssage.what = KeyList.HANDLER_PROGRESS_UPDATE;
									tempMssage.obj = temProcess;
									if (handler != null) {
										handler.sendMessage(tempMssage);
									}
								}
							}

						}

						@Override
						public void onDownloadResult(File yingshiZipFile) { // 下载完毕之后，解压缩到KeyList.FKEY_YINGSHI_DATA_ADDERESS指定的目录
							// The unzip target directory is created first if it does not exist.
							File file = new File(KeyList.FKEY_YINGSHI_DATA_ADDERESS);
							if (!file.exists()) {
								file.mkdirs();
							}

							FileUtil.Unzip(yingshiZipFile.getAbsolutePath(), file.getAbsolutePath());

							// 解压完成，初始化完成
							MyApplication.mBaseContext.setPrefBoolean("PKEY_YINGSHI_SDK_INITED", true);
							YingShiFounder.init();
							// 下载完成,初始化完成，可以进行登录操作了。
							LogManager.e("yingshi doLogin");
							// With no saved token a fresh account login is needed. Otherwise
							// doLogin() loads the saved token and user id into the SDK.
							if (TextUtils.isEmpty(MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_TOKEN"))) {
								if (isCancel) {
									// 下载完成，在后台，通知提示用户登录
									finalNotification();
								} else {
									// 下载完成，前台，显示登录对话框
									DialogInfo.dismissDialog();
									// doLogin(Activity) posts its dialog to the main Handler, so
									// it can be called from this download thread.
									doLogin(activity);
								}
							} else {
								doLogin();
							} // 如果已经登录，直接登录
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// The failure toast and the dialog dismissal are posted to the main thread
					// because this catch runs on the worker thread.
					MyApplication.mHandler.post(new Runnable() {

						@Override
						public void run() {
							DialogInfo.dismissDialog();
							DialogInfo.ShowToast("萤石SDK下载失败，请重试");
						}
					});
				}

			}
		}).start();

	}

	/**
	 * 萤石账户登出
	 */
	public static void logout() {
		// The flag is cleared before the bus notification and device refresh so listeners already
		// see the logged-out state. The saved token and user id stay in preferences.
		MyApplication.mBaseContext.setPrefBoolean("PKEY_YINGSHI_IS_LOGIN", false);
		EzvizAPI.getInstance().logout();
		CustomBusProvider.MyAccountChanged(); // 只要发生账户变更，就必须要发这个通知啊。
		ThirdPartDeviceManager.getInstance().updateDevices();

	}

	/**
	 * Builds a fresh notification showing the current progress. It runs when the dialog is
	 * cancelled mid-download and from finalNotification when no builder exists yet.
	 */
	private static void showNotification() {
		mNotifyManager = (NotificationManager) MyApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(MyApplication.context);
		mBuilder.setContentTitle(MyApplication.context.getString(R.string.downloading_yingshi_files))
				.setContentText(MyApplication.context.getString(R.string.download_process))
				.setSmallIcon(R.drawable.notification_donwload);

		mBuilder.setProgress(100, progress, false);
		mNotifyManager.notify(KeyList.NOTIFACATION_ID_YINGSHIDOWNLOAD, mBuilder.build());
	}

	/**
	 * 更新萤石下载通知
	 */
	private static void updateNotification() {
		// Relies on mBuilder and mNotifyManager having been set by showNotification.
		mBuilder.setProgress(100, progress, false);
		mBuilder.setContentText(MyApplication.context.getString(R.string.download_process) + progress + "%");
		mNotifyManager.notify(KeyList.NOTIFACATION_ID_YINGSHIDOWNLOAD, mBuilder.build());
	}

	/**
	 * 通知用户，萤石已经下载完毕，请登录萤石
	 */
	private static void finalNotification() {

		// Tapping the final notification opens SetupDeviceActivity with this action.
		// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from the application
		// context.
		Intent resultIntent = new Intent(MyApplication.context, SetupDeviceActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		resultIntent.setAction("downloadyingshidone");
		PendingIntent resultPendingIntent = PendingIntent.getActivity(MyApplication.context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);

		if (mBuilder == null) {
			showNotification();
		}
		mBuilder.setContentIntent(resultPendingIntent);
		// Zero max and zero progress remove the progress bar, leaving only the text prompt.
		mBuilder.setProgress(0, 0, false);
		mBuilder.setContentText(MyApplication.context.getString(R.string.yingshi_hasdownloadok_press_login));
		// Auto-cancel removes the notification once the user taps it.
		mBuilder.setAutoCancel(true);
		mNotifyManager.notify(KeyList.NOTIFACATION_ID_YINGSHIDOWNLOAD, mBuilder.build());
	}

	/**
	 * 弹出对话框让用户输入萤石帐号并登录，SDK未下载时先下载SDK。
	 * 
	 * @param activity
	 */
	public static void doLogin(final Activity activity) {

		// The default is true, so an unset key counts as initialised. A download starts here only
		// when the key was stored as false.
		if (MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_SDK_INITED", true)) {

			MyApplication.mHandler.post(new Runnable() {

				@Override
				public void run() {

					// Runs inside the posted Runnable, so inflation and the dialog happen on the
					// main thread even when called from the download thread.
					View v = activity.getLayoutInflater().inflate(R.layout.dialog_edittext, null);
					((TextView) v.findViewById(R.id.notice1)).setText("请输入莹石的帐号");
					final EditText et = (EditText) v.findViewById(R.id.content);
					// The field is prefilled with the app's own account and sent as the phone to
					// the token request.
					et.setText(MyApplication.mBaseContext.getPrefString("PKEY_SELF_ACCOUNT"));

					OnClickListener clickListener = new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							doLogin(activity, et.getText().toString());

						}
					};

					OnClickListener dismissListener = new OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
							DialogInfo.dismissDialog();
						}
					};

					DialogInfo.showTwoBtnDialog(activity, clickListener, dismissListener, v,
							activity.getString(R.string.please_input_yingshiAccount));
				}
			});

		} else
		// 如果没有下有SDK，就去下载
		{
			downLoadYingShiSDK(activity);
		}
	}

	/**
	 * 萤石登录API
	 */
	public static void doLogin(final Activity activity, final String phone) {

		// The loading dialog is dismissed first thing in the callback, whatever the outcome.
		DialogInfo.showLoadingDialog(activity, "登录中...");
		IOnRequsetDone onRequsetDone = new IOnRequsetDone<JSONObject>() {

			@Override
			public void OnRequsetDone(boolean mode, final JSONObject jsonObject, final JSONObject jsonResult) {

				DialogInfo.dismissDialog();

				// A false mode means the request itself failed, and jsonResult carries the error
				// text shown to the user.
				if (mode) {
					LogManager.e(jsonObject.toString());
					// The sign value is itself a JSON string. Its params.userId is needed later to
					// verify the SMS code.
					if (jsonObject.has("sign"))
					// 如果有sign 参数，就需要令其输入菁石传来的验证码，然后在进行验证。
					{
						// The SDK SMS calls block, so they run on a new thread rather than in the
						// request callback.
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {

									// 用返回的sign参数请求短信验证码
									EzvizAPI.getInstance().getSmsCode(1, jsonObject.getString("sign"));
									JSONObject temObject = new JSONObject(jsonObject.getString("sign"));
									final String userid = temObject.getJSONObject("params").getString("userId");

									LogManager.e(phone + "|" + userid);

									// 弹框让用户输入验证码
									getYingshiSms(activity, new IOnStringGot() {

										@Override
										public void onStringGet(final String result) {
											// onStringGet fires from a dialog button on the main
											// thread, so the blocking verification moves to
											// another thread.
											new Thread(new Runnable() {

												@Override
												public void run() {

													// 验证码 验证成功后,重新登录
													try {
														EzvizAPI.getInstance().verifySmsCode(1, userid, phone, result);
														// After verification succeeds, the token is
														// requested again with the same phone, and the
														// response comes back through this callback.
														doLogin(activity, phone);
													} catch (BaseException e) {
														LogManager.printStackTrace(e);
														MyApplication.mHandler.post(new Runnable() {

															@Override
															public void run() {
																DialogInfo.ShowToast("验证码验证失败，请重新登录莹石帐号");
															}
														});
													}
												}
											}).start();
										}
									});
								} catch (JSONException e) {
									LogManager.printStackTrace(e);
								} catch (BaseException e) {
									LogManager.printStackTrace(e);
								}
							}
						}).start();
					} else {
						try {
							// When result is false, the whole response object is shown as a toast.
							boolean result = jsonObject.getBoolean("result");
							if (result) {
								String token = jsonObject.getString("access_token");
								String uid = jsonObject.getString("uid");

								// Six days ahead: 6 × 24 × 60 × 60 × 1000 = 518,400,000 ms, which
								// still fits in an int before it is added to the long current
								// time.
								MyApplication.mBaseContext.setPrefLong("PKEY_YINGSHI_REFRESH_TIME",
										System.currentTimeMillis() + 6 * 24 * 60 * 60 * 1000);
								MyApplication.mBaseContext.setPrefString("PKEY_YINGSHI_TOKEN", token);
								MyApplication.mBaseContext.setPrefBoolean("PKEY_YINGSHI_IS_LOGIN", true);
								MyApplication.mBaseContext.setPrefString("PKEY_YINGSHI_USER_ID", uid);
								MyApplication.mBaseContext.setPrefString("PKEY_YINGSHI_ACCOUNT", phone);

								// SDK第一次登录的方法，就是在登录接口返回的参数中，调用setAccessToken和setUserCode获取到这两个参数。
								// 下次启动SDK就不需要调用登录接口了，直接在启动试调用setAccessToken和setUserCode方法，将这两个参数传入。
								doLogin();
							} else {

								DialogInfo.ShowToast(jsonObject.toString());
							}

						} catch (JSONException e) {
							LogManager.printStackTrace(e);
						}
					}
				} else {

					LogManager.e("连接服务器错误" + jsonResult + ",请重新登录莹石帐号");
					DialogInfo.ShowToast("连接服务器错误" + jsonResult + ",请重新登录莹石帐号");
				}
			}
		};

		ThirdPartAccounts.getYingshiToken(phone, onRequsetDone.listener);

	}

	/**
	 * After a 4000 ms delay, loads the saved token and user id into the SDK, sets the login flag
	 * and sends OAUTH_SUCCESS_ACTION. It runs after a fresh token login and at the end of a
	 * download when a token was already stored.
	 */
	public static void doLogin() {

		// 延时四秒以后设置登录信息并发送登录成功的广播
		MyApplication.mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				String token = MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_TOKEN");
				EzvizAPI.getInstance().setAccessToken(token);

				String uid = MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_USER_ID");
				EzvizAPI.getInstance().setUserCode(uid);

				MyApplication.mBaseContext.setPrefBoolean("PKEY_YINGSHI_IS_LOGIN", true);

				Intent intent = new Intent();
				// Any receiver registered for this action learns that the SDK session now has
				// credentials.
				intent.setAction("com.videogo.action.OAUTH_SUCCESS_ACTION");
				MyApplication.context.sendBroadcast(intent);
			}
		}, 4000);

	}

	/**
	 * 弹出一个对话框：提示用户输入萤石上获取的验证码
	 */
	public static void getYingshiSms(final Context activity, final IOnStringGot onStringGot) {

		// Posting to the main Handler lets worker-thread callers (the login thread and the Rx
		// chain in validateToken) open this dialog.
		MyApplication.mHandler.post(new Runnable() {

			@Override
			public void run() {

				View v = LayoutInflater.from(activity).inflate(R.layout.dialog_edittext, null);
				((TextView) v.findViewById(R.id.notice1)).setText("请输入莹石验证码, 稍后会发送到您手机上");
				final EditText et = (EditText) v.findViewById(R.id.content);

				// The negative button only dismisses, so onStringGot is never called on cancel.
				// setCancelable(false) also blocks dismissal by the back key.
				DialogInfo.showTwoBtnDialog(activity, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						onStringGot.onStringGet(et.getText().toString());
					}
				}, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, v, "请输入莹石验证码").setCancelable(false);
			}
		});

	}

	/**
	 * 获取萤石摄像头截图
	 * 
	 * @param camera
	 * @return
	 */
	public static String getScreenShot(YingShiCamera camera) {
		// Returns null when the SDK throws. The camera's MAC value is passed as the camera id.
		String screenShotUrl = null;
		try {
			screenShotUrl = EzvizAPI.getInstance().getCameraSnapshot(camera.getMac());
		} catch (BaseException e) {
			e.printStackTrace();
		}
		return screenShotUrl;
	}

	/**
	 * 获取莹石摄像头报警信息
	 * 
	 * @param camera
	 * @return
	 */
	public static List<AlarmInfo> getAlarmList(YingShiCamera camera, int startPos) {

		List<AlarmInfo> result = null;

		// Null is returned when the camera or its info is missing, or when the SDK call throws.
		if (camera != null && camera.getCameraInfo() != null) {

			GetAlarmInfoList getAlarmInfoList = new GetAlarmInfoList();
			getAlarmInfoList.setAlarmType(-1);
			getAlarmInfoList.setStatus(2);
			getAlarmInfoList.setCameraId(camera.getCameraInfo().getCameraId());
			// Fetches one page of ten alarms, starting at startPos.
			getAlarmInfoList.setPageSize(10);
			getAlarmInfoList.setPageStart(startPos);
			LogManager.e(camera.getMac());

			getAlarmInfoList.setEndTime(TimeUtil.formatTime(TIMEFORMAT, System.currentTimeMillis()));
			LogManager.e(TimeUtil.formatTime(TIMEFORMAT, System.currentTimeMillis()));
			// Formatting time 0 as the start makes the range run from the epoch to now, covering
			// every stored alarm.
			getAlarmInfoList.setStartTime(TimeUtil.formatTime(TIMEFORMAT, 0L));
			LogManager.e(TimeUtil.formatTime(TIMEFORMAT, 0L));

			try {
				result = EzvizAPI.getInstance().getAlarmInfoList(getAlarmInfoList);
				LogManager.e(result.size() + "");
			} catch (BaseException e) {
				LogManager.printStackTrace(e);
			}
		}

		return result;
	}

	/**
	 * SDK errors are only printed, and the caller gets no failure signal.
	 */
	public static void setAlarmRead(String alarmId) {
		try {
			EzvizAPI.getInstance().setAlarmRead(alarmId);
		} catch (BaseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取设备端录像文件列表，
	 * 
	 * @param camera
	 */
	public static void getCloudFileList(YingShiCamera camera) {

		// Requests the first 20 cloud files from the epoch to now. It only logs the count and
		// returns nothing.
		GetCloudFileList getCloudFileList = new GetCloudFileList();
		getCloudFileList.setCameraId(camera.getMac());
		getCloudFileList.setPageStart(0);
		getCloudFileList.setPageSize(20);

		long endTime = System.currentTimeMillis();
		long startTime = 0;

		getCloudFileList.setEndTime(TimeUtil.formatTime(TIMEFORMAT, endTime));
		getCloudFileList.setStartTime(TimeUtil.formatTime(TIMEFORMAT, startTime));

		try {
			List<CloudFile> cloudFileList = EzvizAPI.getInstance().getCloudFileList(getCloudFileList);
			LogManager.e(cloudFileList.size() + "");
		} catch (BaseException e) {
			e.printStackTrace();
		}
	}

	public static void startPlayback() {
	}

	/**
	 * 获取本地SD卡录像文件列表
	 * 
	 * @param camera
	 */
	public static List<RemoteFileInfo> getLocalFileList(YingShiCamera camera) {

		// The list comes from a new RemotePlayBackManager built on the application context and may
		// be null.
		RemotePlayBackManager remotePlayBackManager = new RemotePlayBackManager(MyApplication.context);

		List<RemoteFileInfo> remoteFileInfos = remotePlayBackManager.getRemoteFileInfoList();

		if (remoteFileInfos != null) {
			LogManager.e(remoteFileInfos.size() + "");
		}

		return remoteFileInfos;
	}

	/**
	 * 启动远程回放
	 * 
	 * @param camera
	 */
	public static void startRemotePlayback(YingShiCamera camera) {
	}

	/**
	 * 修改萤石设备布防状态
	 * 
	 * @param yingShiCamera
	 * @param warnning
	 */
	public static void setCameraWarning(YingShiCamera yingShiCamera, boolean warnning) {

		// Opens the SDK's device settings page for this device id and MAC.
		EzvizAPI.getInstance().gotoSetDevicePage(yingShiCamera.getCameraInfo().getDeviceId(), yingShiCamera.getMac());
	}

	// 萤石短信验证
	public static void validateToken(final Context context) {

		// 先请求发送验证短信
		Observable<Boolean> observable = Observable.defer(new Func0<Observable<Boolean>>() {

			@Override
			public Observable<Boolean> call() {
				// Because of defer, the SMS request runs only on subscription, and subscribeOn
				// puts it on the io scheduler.
				try {
					boolean mode = TransferAPI.getSecureSmcCode();
					return Observable.just(mode);
				} catch (BaseException e) {
					e.printStackTrace();
					return Observable.error(e);
				} catch (JSONException e) {
					e.printStackTrace();
					return Observable.error(e);
				}
			}
		}).subscribeOn(Schedulers.io());
		// The chain asks the server to send an SMS, then waits for the user to type the code, then
		// submits it for validation.
		observable.flatMap(new Func1<Boolean, Observable<String>>() {

			@Override
			public Observable<String> call(Boolean aBoolean) { // 请求成功以后，让用户输入验证码

				if (aBoolean) {

					// The subject bridges the dialog callback into the stream. It emits each
					// confirmed code and never completes by itself.
					final PublishSubject<String> _resultEmitterSubject = PublishSubject.create();
					getYingshiSms(context, new IOnStringGot() {
						@Override
						public void onStringGet(String syncKey) {
							_resultEmitterSubject.onNext(syncKey);
						}
					});
					return _resultEmitterSubject.asObservable();
				} else {
					// A false response from the SMS request ends the chain with an error.
					return Observable.error(new Exception());
				}
			}
		}).observeOn(Schedulers.io()).flatMap(new Func1<String, Observable<Boolean>>() {

			@Override
			public Observable<Boolean> call(String s) { // 将验证码提交验证

				// observeOn moved this step back to the io scheduler, because the code arrives on
				// the main thread from the dialog.
				try {
					boolean mode = TransferAPI.secureValidate(s);
					return Observable.just(mode);
				} catch (BaseException e) {
					return Observable.error(e);
				} catch (JSONException e) {
					return Observable.error(e);
				}
			}
		}).subscribe(new Observer<Boolean>() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				// Both the error path and onNext clear PKEY_BOOLEAN_YINGSHI_NEEDVALIDATE, and
				// onNext ignores the returned validation result.
				LogManager.printStackTrace(e);
				MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_YINGSHI_NEEDVALIDATE", false);
			}

			@Override
			public void onNext(Boolean aBoolean) {
				MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_YINGSHI_NEEDVALIDATE", false);
			}
		});
	}

	// 萤石短信视频布防控制
	public static Observable updateDefance(final String deviceSerial, final int isDefence) { // 设备码，是否开启布防

		// Nothing runs until the caller subscribes. The request then runs on the io scheduler, and
		// its boolean or SDK/JSON error is passed through.
		Observable<Boolean> observable = Observable.defer(new Func0<Observable<Boolean>>() {

			@Override
			public Observable<Boolean> call() {
				try {
					boolean mode = TransferAPI.updateDefence(deviceSerial, isDefence);
					return Observable.just(mode);
				} catch (BaseException e) {
					e.printStackTrace();
					return Observable.error(e);
				} catch (JSONException e) {
					e.printStackTrace();
					return Observable.error(e);
				}

			}
		}).subscribeOn(Schedulers.io());
		return observable;

	}

	@Override
	public String getName() {
		// Display name and logo used where IAccounts entries are listed.
		return "萤石账户";
	}

	@Override
	public int getDrawable() {
		return R.drawable.logo_ezviz;
	}

	@Override
	public boolean isLogin() {
		// Reads the same flag that doLogin() sets and logout() clears.
		return MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_IS_LOGIN", false);
	}

	@Override
	public void onClick() {

	}

	@Override
	public void login(Activity activity) {
		// Goes through the dialog-or-download path, not directly to the token request.
		doLogin(activity);

	}

	@Override
	public void logOut(Activity activity) {
		logout();
	}

	@Override
	public String getAccountName() {
		// The phone stored after a successful token login.
		return MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_ACCOUNT");
	}
}

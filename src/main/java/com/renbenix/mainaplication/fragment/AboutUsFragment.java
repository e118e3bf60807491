/*
 * Builds the about screen: it appends the installed version name to the version label and offers
 * an update check. The check compares an integer from the online config parameter NEW_VERSION with
 * the installed versionCode. When the online value is higher, a confirm dialog starts a background
 * download from the NEW_APK parameter or the fallback downloadUrl. Progress and completion are
 * posted under one notification id. The finished file opens the system installer only after
 * isSignedLikeThisApp matches its package name and signatures with the installed app.
 */
package com.renbenix.mainaplication.fragment;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.NotificationUtil;
import com.callator.sup.common.utl.file.DownloadProgressListener;
import com.callator.sup.common.utl.file.FileDownloader;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.hong.R;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class AboutUsFragment extends UmengFragment {
    @Bind(R.id.textView4) TextView textView4;
    @Bind(R.id.check_update) Button checkUpdate;
    @Bind(R.id.textView8) TextView textView8;
    @Bind(R.id.textView3) TextView textView3;
    @Bind(R.id.textView2) TextView textView2;
    @Bind(R.id.imageView1) ImageView imageView1;
    /**
     * Used only when the NEW_APK parameter is empty or missing.
     */
    String downloadUrl = "http://openbox.mobilem.360.cn/index/d/sid/2601070";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied.
        View v = inflater.inflate(R.layout.about, null);
        ButterKnife.bind(this, v);
        // The label's text from the layout serves as a prefix; if the package lookup fails, the
        // label keeps only that prefix.
        String version = textView4.getText().toString();
        try {
            PackageManager pm = getActivity().getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            String versionCode = pinfo.versionName;
            textView4.setText(version + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The tap handler on the image is set only when LogManager.DEBUG_MODE is on; otherwise
        // tapping the image does nothing.
        if(LogManager.DEBUG_MODE) {
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInfo.ShowToast("正在测试模式下");
                }
            });
        }
        checkUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A missing or non-numeric parameter makes Integer.valueOf throw. The outer
                    // catch only prints the trace, so the user sees neither the dialog nor the
                    // toast.
                    int newversion = Integer.valueOf(OnlineConfigAgent.getInstance().getConfigParams(MyApplication.context, "NEW_VERSION"));
                    PackageManager pm = getActivity().getPackageManager();
                    PackageInfo pinfo = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS);
                    int versionNumber = pinfo.versionCode;
                    // The online value is compared with versionCode, not versionName, so it must
                    // use the same integer scale. For example, 12 against an installed 11 offers
                    // the update, while 11 shows the already-newest toast.
                    if (newversion > versionNumber) {
                        DialogInfo.showTwoBtnDialog(getString(R.string.find_new_version), getString(R.string.find_new_version_would_you_want_upgrade), getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String url = OnlineConfigAgent.getInstance().getConfigParams(MyApplication.context, "NEW_APK");
                                if (TextUtils.isEmpty(url)) {
                                    url = downloadUrl;
                                }
                                final String finalUrl = url;
                                // The download runs off the main thread, so the dialog callback
                                // returns at once.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            FileDownloader downloader = new FileDownloader(finalUrl);
                                            downloader.download(new DownloadProgressListener() {
                                                @Override
                                                public void onDownloadSize(long size, long totlesize) {
                                                    // Percent received, multiplied before dividing so
                                                    // that integer division keeps precision: 512 of 2048
                                                    // bytes gives 51200 / 2048 = 25.
                                                    int temProcess = (int) (size * 100 / totlesize);
                                                    // Passes the same id 1002 as the completion call
                                                    // below, so progress and completion use one
                                                    // notification id.
                                                    NotificationUtil.getInstance().showProgress(getString(R.string.downloading), getString(R.string.down_load_progress) + temProcess + "%", R.drawable.notification_donwload, 1002, temProcess, null);
                                                }

                                                @Override
                                                public void onDownloadResult(File result) {
                                                    // A file that fails the check is dropped silently:
                                                    // no installer opens and no completion notification
                                                    // is posted.
                                                    if (!isSignedLikeThisApp(result)) {
                                                        return;
                                                    }
                                                    Intent intent = new Intent();
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.setAction(android.content.Intent.ACTION_VIEW);
                                                    intent.setDataAndType(Uri.fromFile(result),
                                                            "application/vnd.android.package-archive");
                                                    // Opens the installer at once, then wraps the same
                                                    // intent in an immutable PendingIntent so that
                                                    // tapping the completion notification opens the
                                                    // installer again.
                                                    startActivity(intent);
                                                    PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                                                    NotificationUtil.getInstance().showProgress(getString(R.string.download_complate), getString(R.string.already_download_complate), R.drawable.notification_donwload, 1002, 100, pendingIntent);
                                                }
                                            });
                                        } catch (IOException e) {
                                            // Both catches only log the error; no further
                                            // notification is posted after a failed download.
                                            LogManager.printStackTrace(e);
                                        } catch (Exception e) {
                                            LogManager.printStackTrace(e);
                                        }
                                    }
                                }).start();
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogInfo.dismissDialog();
                            }
                        }, getString(R.string.cancel), getString(R.string.confirm));
                    } else {
                        DialogInfo.ShowToast(getString(R.string.already_newest_version));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return v;
    }

    /**
     * Returns true only when the archive at apk parses, names this app's package, and carries
     * signatures equal, element by element and in the same order, to those of the installed
     * package.
     */
    private boolean isSignedLikeThisApp(File apk) {
        if (apk == null) {
            return false;
        }
        PackageManager pm = MyApplication.context.getPackageManager();
        String packageName = MyApplication.context.getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // An unparsable file, a different package or an archive without signatures fails here,
        // before the installed signatures are read.
        if (archive == null || !packageName.equals(archive.packageName) || archive.signatures == null) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the Signature objects one by one, so a different count or
            // order of signatures also fails.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            LogManager.printStackTrace(e);
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the six bound view fields; the click listeners set in onCreateView belong to the
        // discarded views.
        ButterKnife.unbind(this);
    }
}

/*
 * Mirrors this process's logcat output into wiwo_log.txt under the app's files directory. One
 * lazily created instance holds at most one logcat child process. start launches it along with a
 * copy thread that appends its output to the file; stop destroys it, which ends the stream the
 * thread reads.
 */
package com.zenlavex.lib.wiwo.core;

import android.content.Context;

import com.zenlavex.lib.wiwo.util.LibLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把本进程的logcat写入应用目录下的wiwo_log.txt
 */
public class LogcatHelper {

	private static final String TAG = LogcatHelper.class.getSimpleName();
	private static LogcatHelper sInstance;
	private File mFile;
	private Process mProcess;

	public static synchronized LogcatHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LogcatHelper(context);
		}
		return sInstance;
	}

	private LogcatHelper(Context context) {
		mFile = new File(context.getFilesDir(), "wiwo_log.txt");
	}

	public synchronized void start() {
		if (mProcess != null) {
			return;
		}
		try {
			// The --pid option limits the output to this app's own process.
			mProcess = Runtime.getRuntime().exec(new String[] { "logcat", "--pid=" + android.os.Process.myPid() });
			final InputStream in = mProcess.getInputStream();
			new Thread() {
				@Override
				public void run() {
					byte[] buf = new byte[1024];
					try (OutputStream out = new FileOutputStream(mFile, true)) {
						int n;
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
					} catch (Exception e) {
						LibLog.w(TAG, "run()-" + e.getMessage());
					}
				}
			}.start();
		} catch (Exception e) {
			LibLog.e(TAG, "start()-" + e.getMessage());
			// Reset so that a later start can try again.
			mProcess = null;
		}
	}

	public synchronized void stop() {
		if (mProcess != null) {
			mProcess.destroy();
			mProcess = null;
		}
	}
}

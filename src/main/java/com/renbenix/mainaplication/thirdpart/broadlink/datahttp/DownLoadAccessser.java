/*
 * Fetches one file over HTTP. execute repeats download until one attempt succeeds or tryTimes runs
 * out, and each attempt opens its own POST connection. The body goes first to the temp path and
 * reaches the save path only by a rename after a non-empty reply, so a failed attempt never leaves
 * a partial file at the save path. The I/O blocks, so callers must stay off the main thread.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.datahttp;

import android.content.Context;

import com.callator.sup.common.utl.LogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Downloads one BroadLink library package: posts the id and the two licences as a form, writes the
 * body to the temp file and renames it to the save path. Runs on the caller's thread.
 */
public class DownLoadAccessser {
	private final Context context;
	/**
	 * How many times a failed download is tried in all (at least once).
	 */
	private final int tryTimes;

	public DownLoadAccessser(Context context, int tryTimes) {
		this.context = context;
		// A count of 0 or less becomes 1, so execute always tries once; a count of 3 gives up to
		// three attempts.
		this.tryTimes = Math.max(1, tryTimes);
	}

	public boolean execute(String url, params p, DownloadParameter d) {
		// Attempts follow each other at once, with no wait between them.
		for (int i = 0; i < tryTimes; i++) {
			if (download(url, p, d)) {
				return true;
			}
		}
		return false;
	}

	private boolean download(String url, params p, DownloadParameter d) {
		HttpURLConnection connection = null;
		File temp = new File(d.getTempFilePath());
		try {
			// Only the two licences are URL-encoded; the id goes in as its plain text.
			String form = "id=" + p.getId()
					+ "&userlicense=" + URLEncoder.encode("" + p.getUserlicense(), "UTF-8")
					+ "&typelicense=" + URLEncoder.encode("" + p.getTypelicense(), "UTF-8");
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds to connect and thirty between reads; a timeout throws into the catch and
			// counts as a failed attempt.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 fails the attempt before the temp file is touched.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogManager.e("download " + url + " answered " + connection.getResponseCode());
				return false;
			}
			if (temp.getParentFile() != null) {
				temp.getParentFile().mkdirs();
			}
			long total = 0;
			try (InputStream in = connection.getInputStream();
					FileOutputStream fileOut = new FileOutputStream(temp)) {
				byte[] buffer = new byte[4096];
				int read;
				// read returns -1 at the end of the body; the loop copies until then and counts
				// the bytes.
				while ((read = in.read(buffer)) > 0) {
					fileOut.write(buffer, 0, read);
					total += read;
				}
			}
			// An empty body is not kept, so an old saved file is never replaced by nothing.
			if (total == 0) {
				temp.delete();
				return false;
			}
			File saved = new File(d.getSaveFilePath());
			// The previous file is removed first, and the rename's result becomes the attempt's
			// result.
			saved.delete();
			return temp.renameTo(saved);
		} catch (Exception e) {
			LogManager.printStackTrace(e);
			// Any error during the copy also removes the partial temp file.
			temp.delete();
			return false;
		} finally {
			if (connection != null) {
				// Runs on every path, success included.
				connection.disconnect();
			}
		}
	}
}

package com.callator.sup.common.utl.file;

import com.callator.sup.common.base.MyApplication;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Downloads one URL into the app's external files dir ("download/<last path segment>"; the cache
 * dir when there is no external storage). Blocking: run it on a worker thread.
 */
public class FileDownloader {
	private static final OkHttpClient client = new OkHttpClient();
	private final String url;

	public FileDownloader(String url) {
		this.url = url;
	}

	/**
	 * Reports progress each time the whole percentage grows (only when the server gives the size),
	 * then hands over the complete file.
	 */
	public void download(DownloadProgressListener listener) throws IOException {
		Response response = client.newCall(new Request.Builder().url(url).build()).execute();
		if (!response.isSuccessful()) {
			response.body().close();
			throw new IOException("HTTP " + response.code() + " " + url);
		}
		File dir = MyApplication.context.getExternalFilesDir("download");
		if (dir == null) dir = MyApplication.context.getCacheDir();
		dir.mkdirs();
		List<String> path = response.request().httpUrl().pathSegments();
		String name = path.get(path.size() - 1);
		File file = new File(dir, name.length() > 0 ? name : "download");
		long total = response.body().contentLength();
		InputStream in = response.body().byteStream();
		OutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			long percent = -1;
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				done += n;
				if (total > 0 && done * 100 / total != percent) {
					percent = done * 100 / total;
					listener.onDownloadSize(done, total);
				}
			}
		} finally {
			out.close();
			in.close();
		}
		listener.onDownloadResult(file);
	}
}

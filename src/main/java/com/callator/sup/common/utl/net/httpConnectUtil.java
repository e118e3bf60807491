package com.callator.sup.common.utl.net;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain blocking HTTP GET, for worker threads.
 */
public class httpConnectUtil {
	private static final OkHttpClient client = new OkHttpClient();

	/**
	 * The body of a GET of url, sent with the given headers (may be null). Characters not allowed
	 * in a URL, such as the braces and spaces of a JSON query value, are escaped first. A reply that
	 * is not 2xx throws.
	 */
	public static String readContentFromGet(String url, HashMap<String, String> headers) throws IOException {
		HttpUrl httpUrl = HttpUrl.parse(url);
		if (httpUrl == null) throw new MalformedURLException(url);
		Request.Builder builder = new Request.Builder().url(httpUrl);
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				if (h.getValue() != null) builder.header(h.getKey(), h.getValue());
			}
		}
		Response response = client.newCall(builder.build()).execute();
		if (!response.isSuccessful()) {
			response.body().close();
			throw new IOException("HTTP " + response.code() + " " + url);
		}
		return response.body().string();
	}
}

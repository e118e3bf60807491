/*
 * Stand-in for the part of the Ezviz open API that the SDK does not wrap and TransferAPI calls
 * itself: POST /api/method with {method, params:{accessToken, ...}}, answered
 * {result:{code, msg}}. "secure/sms/send" makes a security code for the account (read it with
 * smsCode(token), as no SMS is sent), "secure/sms/validate" checks it, "camera/defence/set" arms
 * (1) or disarms (0) a camera by serial. A call without a token answers code "10002". Loopback
 * only.
 *
 * GET /sdk.zip serves the SDK package that YingshiUtil downloads and unzips: the stand-in SDK is
 * plain Java, so the package holds one note and no native library.
 *
 * App settings: PKEY_YINGSHI_API_URL = url(), PKEY_YINGSHI_SO_URL = url() + "/sdk.zip".
 */
package standin.ezviz;

import standin.StandinHttp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandinEzvizTransfer {

	private final HttpServer http;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, Integer> defence = new HashMap<>();

	private StandinEzvizTransfer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts on 127.0.0.1:port (0 = any free port). */
	public static StandinEzvizTransfer start(int port) throws IOException {
		return new StandinEzvizTransfer(port);
	}

	public void stop() {
		http.stop(0);
	}

	/** Value for PKEY_YINGSHI_API_URL. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The security code last made for the account of token, or null. */
	public synchronized String smsCode(String token) {
		return smsCodes.get(token);
	}

	/** 1 armed, 0 disarmed, null never set. */
	public synchronized Integer defence(String deviceSerial) {
		return defence.get(deviceSerial);
	}

	private void handle(HttpExchange ex) throws IOException {
		if (ex.getRequestURI().getPath().equals("/sdk.zip")) {
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try (ZipOutputStream out = new ZipOutputStream(zip)) {
				out.putNextEntry(new ZipEntry("README.txt"));
				out.write("Ezviz SDK stand-in package".getBytes(StandardCharsets.UTF_8));
			}
			ex.sendResponseHeaders(200, zip.size());
			try (OutputStream os = ex.getResponseBody()) {
				zip.writeTo(os);
			}
			return;
		}
		String reply;
		int status = 200;
		try {
			JSONObject in = new JSONObject(StandinHttp.read(ex.getRequestBody()));
			if (!ex.getRequestURI().getPath().equals("/api/method")) {
				status = 404;
				reply = "{}";
			} else {
				synchronized (this) {
					reply = new JSONObject().put("result", answer(in.getString("method"), in.getJSONObject("params"))).toString();
				}
			}
		} catch (JSONException e) {
			status = 400;
			reply = "{\"result\":{\"code\":\"400\",\"msg\":\"bad request\"}}";
		}
		StandinHttp.sendJson(ex, status, reply);
	}

	private static JSONObject code(String code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	private JSONObject answer(String method, JSONObject params) throws JSONException {
		String token = params.optString("accessToken");
		if (token.isEmpty()) {
			return code("10002", "accessToken invalid");
		}
		switch (method) {
			case "secure/sms/send":
				smsCodes.put(token, String.format(Locale.US, "%06d", random.nextInt(1000000)));
				return code("200", "ok");
			case "secure/sms/validate":
				if (params.optString("smsCode").equals(smsCodes.get(token))) {
					smsCodes.remove(token);
					return code("200", "ok");
				}
				return code("10012", "wrong sms code");
			case "camera/defence/set": {
				String serial = params.optString("deviceSerial");
				int isDefence = params.optInt("isDefence", -1);
				if (serial.isEmpty() || (isDefence != 0 && isDefence != 1)) {
					return code("10001", "bad parameter");
				}
				defence.put(serial, isDefence);
				return code("200", "ok");
			}
			default:
				return code("10001", "unknown method");
		}
	}

	/** Runs on the given port (default 8087) until killed. */
	public static void main(String[] args) throws IOException {
		StandinEzvizTransfer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8087);
		System.out.println("Ezviz transfer API stand-in: " + s.url());
	}
}

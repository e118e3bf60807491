/*
 * Stand-in for the BroadLink SDK server that BLRequestUtil asks for device library updates
 * (POST check_version, POST download, each with the type and user licences). That server checks
 * the licences; as a licence server stand-in it always refuses: check_version answers
 * {"code":"403","msg":"license invalid"} and download answers HTTP 403, so no library is
 * downloaded. It counts the requests it refused. Loopback only.
 *
 * App setting: PKEY_BROADLINK_SDK_SERVER = url().
 */
package standin.broadlink;

import standin.StandinHttp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class StandinBroadlinkSdkServer {

	private final HttpServer http;
	private final AtomicInteger refused = new AtomicInteger();

	private StandinBroadlinkSdkServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts on 127.0.0.1:port (0 = any free port). */
	public static StandinBroadlinkSdkServer start(int port) throws IOException {
		return new StandinBroadlinkSdkServer(port);
	}

	public void stop() {
		http.stop(0);
	}

	/** Value for PKEY_BROADLINK_SDK_SERVER. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public int refused() {
		return refused.get();
	}

	private void handle(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		while (in.read() >= 0) {
			// the licence form is read and refused whatever it holds
		}
		String path = ex.getRequestURI().getPath();
		int status;
		String reply;
		if (path.equals("/check_version")) {
			status = 200;
			reply = "{\"code\":\"403\",\"msg\":\"license invalid\"}";
			refused.incrementAndGet();
		} else if (path.equals("/download")) {
			status = 403;
			reply = "{\"code\":\"403\",\"msg\":\"license invalid\"}";
			refused.incrementAndGet();
		} else {
			status = 404;
			reply = "{\"code\":\"404\",\"msg\":\"not found\"}";
		}
		StandinHttp.sendJson(ex, status, reply);
	}

	/** Runs on the given port (default 8086) until killed. */
	public static void main(String[] args) throws IOException {
		StandinBroadlinkSdkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
		System.out.println("BroadLink SDK server stand-in: " + s.url());
	}
}

/*
 * Shared by the stand-in HTTP servers under stubs/standin (Ezviz, XiaoK, HuanTeng, Haier cloud,
 * BroadLink SDK server): reading a request body and sending a JSON reply.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class StandinHttp {
	private StandinHttp() {
	}

	/** The whole request body as UTF-8 text. */
	public static String read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			b.write(buf, 0, n);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Sends reply as a UTF-8 JSON body with the given status. */
	public static void sendJson(HttpExchange ex, int status, String reply) throws IOException {
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}
}

package cc.talletro.ihome.wan.socket;

import cc.talletro.ihome.wan.util.DesUtil;
import cc.talletro.ihome.wan.util.Logger;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The socket of a line-protocol connection: connect, read lines (isr), write lines on a writer
 * thread (callers may be on the UI thread), the lock the connect loop waits on, and the
 * messages kept while not connected.
 */
public class BaseSocketThread extends Thread {

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int RECONNECT_TIMES = 3;

	public boolean svrMode;
	public String host;
	public int port = -1;
	public int reconnectTimes = 0;
	public String[] hostArr;
	public String[] allHostArr;
	public int hostIndex = 0;
	public DesUtil desUtil;
	public BufferedReader isr;

	private Socket socket;
	private Writer writer;
	private final Object lock = new Object();
	private boolean notified;
	private final List<String> unSendMsgs = new ArrayList<String>();
	private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, getName() + "-send");
			t.setDaemon(true);
			return t;
		}
	});

	public BaseSocketThread(String name) {
		super(name);
	}

	public int getReconnectTimes() {
		return RECONNECT_TIMES;
	}

	/**
	 * Waits until notifyLock or the timeout; a notifyLock that came first ends the wait at once.
	 */
	public void waitLock(long ms) throws InterruptedException {
		synchronized (lock) {
			if (!notified) {
				lock.wait(ms);
			}
			notified = false;
		}
	}

	public void notifyLock() {
		synchronized (lock) {
			notified = true;
			lock.notifyAll();
		}
	}

	public void initSocket(String host, int port) throws IOException {
		Socket s = new Socket();
		s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
		synchronized (this) {
			socket = s;
			writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			isr = new LineReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
		}
	}

	public synchronized boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	/**
	 * Closes the socket, which also ends a readLine blocked on it.
	 */
	public synchronized void closeSocket(String reason) {
		if (socket != null) {
			Logger.debug("close socket: " + reason);
			try {
				socket.close();
			} catch (IOException e) {
				Logger.debug("close: " + e.getMessage());
			}
		}
		socket = null;
		writer = null;
		isr = null;
	}

	/**
	 * Writes one line; the write happens on the sender thread.
	 */
	public synchronized void sendMsg(final String msg) {
		final Writer out = writer;
		if (out == null) {
			return;
		}
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					out.write(msg + "\n");
					out.flush();
				} catch (IOException e) {
					Logger.debug("write: " + e.getMessage());
				}
			}
		});
	}

	public void setDesKey(String key) {
		desUtil = new DesUtil();
		desUtil.setKey(key);
	}

	public synchronized void addUnSendMsg(boolean desEncrypt, String msg) {
		unSendMsgs.add(msg);
	}

	public synchronized void clearUnSendMsg() {
		unSendMsgs.clear();
	}

	/**
	 * Sends the kept messages (plain JSON) as key + cipher text, as every line on the wire.
	 */
	public synchronized void handleUnSendMsg() {
		for (String msg : unSendMsgs) {
			if (desUtil != null) {
				msg = desUtil.getKey() + desUtil.Encode(msg);
			}
			sendMsg(msg);
		}
		unSendMsgs.clear();
	}

	/**
	 * Ends the stream with EOFException instead of returning null on every later call.
	 */
	private static class LineReader extends BufferedReader {

		LineReader(Reader in) {
			super(in);
		}

		@Override
		public String readLine() throws IOException {
			String line = super.readLine();
			if (line == null) {
				throw new EOFException("end of stream");
			}
			return line;
		}
	}
}

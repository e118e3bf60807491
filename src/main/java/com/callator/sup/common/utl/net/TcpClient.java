package com.callator.sup.common.utl.net;

import com.callator.sup.common.utl.LogManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A TCP connection that opens in the background. Each read() is handed to the receiver as it
 * came, with no framing, on the reading thread. Writes run on a writer thread, so send() may be
 * called from the UI thread.
 */
public class TcpClient {
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int SEND_TIMEOUT = 5000;

	private final Socket socket = new Socket();
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	private volatile onGetData reciver;
	private volatile boolean connected;

	public interface onGetData {
		void onGetdata(byte[] value);
	}

	public TcpClient(final String ip, final int port) {
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
					connected = true;
					InputStream in = socket.getInputStream();
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) > 0) {
						onGetData r = reciver;
						if (r != null) r.onGetdata(Arrays.copyOf(buffer, n));
					}
				} catch (Exception e) {
					if (!socket.isClosed()) LogManager.printStackTrace(e);
				} finally {
					connected = false;
				}
			}
		}, "TcpClient " + ip + ":" + port);
		reader.setDaemon(true);
		reader.start();
	}

	public void setonReciver(onGetData reciver) {
		this.reciver = reciver;
	}

	public boolean isConnected() {
		return connected && !socket.isClosed();
	}

	/**
	 * True when all the bytes were written.
	 */
	public boolean send(final byte[] data) {
		try {
			return writer.submit(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					OutputStream out = socket.getOutputStream();
					out.write(data);
					out.flush();
					return true;
				}
			}).get(SEND_TIMEOUT, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			LogManager.printStackTrace(e);
			return false;
		}
	}

	public void disConnect() {
		connected = false;
		writer.shutdown();
		try {
			socket.close();
		} catch (Exception e) {
			LogManager.printStackTrace(e);
		}
	}
}

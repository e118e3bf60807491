/*
 * Exercises UdpClient and TcpClient with plain JDK sockets on loopback as the remote side. The UDP
 * test covers the per-port instance from getInstance and dispatch to every listener, including one
 * added during dispatch. It also covers a separate buffer per packet, sending from the shared
 * port, and disConnect letting getInstance bind a new client to the same port. The TCP tests cover
 * connecting in the background after construction, sending, delivering received bytes to the
 * listener, closing, and staying unconnected when nothing listens.
 */
package com.callator.sup.common.utl.net;

import com.callator.sup.common.utl.BaseContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * UdpClient and TcpClient against plain JDK sockets on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketClientsTest {
	private static final String LOOPBACK = "127.0.0.1";

	/**
	 * Binding port 0 lets the OS pick a free port, and closing the socket frees it for UdpClient
	 * to bind.
	 */
	private static int freeUdpPort() throws Exception {
		DatagramSocket s = new DatagramSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/**
	 * Checks up to 100 times, 50 ms apart (about five seconds), then returns one last evaluation.
	 */
	private static boolean waitFor(java.util.concurrent.Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 100 && !c.call(); i++) Thread.sleep(50);
		return c.call();
	}

	@Test
	public void udpSharesOnePortDispatchesToAllAndReopensAfterDisConnect() throws Exception {
		BaseContext ctx = new BaseContext(RuntimeEnvironment.getApplication());
		int port = freeUdpPort();
		final UdpClient client = UdpClient.getInstance(port, ctx);
		// A second getInstance for the same port returns the same client, not a second socket.
		assertSame(client, UdpClient.getInstance(port, ctx));

		final BlockingQueue<DatagramPacket> first = new ArrayBlockingQueue<DatagramPacket>(4);
		final BlockingQueue<DatagramPacket> late = new ArrayBlockingQueue<DatagramPacket>(4);
		// The flag makes the late listener get added exactly once, during the first dispatch.
		final AtomicBoolean added = new AtomicBoolean();
		client.addonGetData(new UdpClient.udpOngetData() {
			@Override
			public void ongetdata(DatagramPacket p) {
				// a listener added during dispatch (as YaoKongBao does) gets the next packets
				if (!added.getAndSet(true)) {
					client.addonGetData(new UdpClient.udpOngetData() {
						@Override
						public void ongetdata(DatagramPacket p) {
							late.add(p);
						}
					});
				}
				first.add(p);
			}
		});

		DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName(LOOPBACK));
		peer.setSoTimeout(5000);
		try {
			byte[] hello = {1, 2, 3};
			peer.send(new DatagramPacket(hello, 3, InetAddress.getByName(LOOPBACK), port));
			DatagramPacket p1 = first.poll(5, TimeUnit.SECONDS);
			assertNotNull(p1);
			assertEquals(3, p1.getLength());
			// callers read past getLength(): the buffer is large and zero past the data
			assertTrue(p1.getData().length >= 1031);
			// Only 3 bytes arrived, so offset 1030 still holds zero.
			assertEquals(0, p1.getData()[1030]);
			assertArrayEquals(hello, Arrays.copyOf(p1.getData(), 3));

			peer.send(new DatagramPacket(new byte[]{9}, 1, InetAddress.getByName(LOOPBACK), port));
			DatagramPacket p2 = first.poll(5, TimeUnit.SECONDS);
			// Each packet gets its own array, so p1 still holds its first byte 1 after the second
			// packet arrives.
			assertNotSame(p1.getData(), p2.getData());
			assertEquals(1, p1.getData()[0]);
			// The listener added while the first packet was being dispatched receives the second
			// packet.
			assertNotNull(late.poll(5, TimeUnit.SECONDS));

			// The client replies from the shared port to the peer's own port, which the peer then
			// reads.
			client.send("pong".getBytes(), LOOPBACK, peer.getLocalPort());
			DatagramPacket reply = new DatagramPacket(new byte[16], 16);
			peer.receive(reply);
			assertEquals("pong", new String(reply.getData(), 0, reply.getLength()));

			// After disConnect, getInstance builds a new client on the same port. That client must
			// still receive, so the old socket has been released.
			client.disConnect();
			UdpClient reopened = UdpClient.getInstance(port, ctx);
			assertNotSame(client, reopened);
			final BlockingQueue<DatagramPacket> again = new ArrayBlockingQueue<DatagramPacket>(4);
			reopened.addonGetData(new UdpClient.udpOngetData() {
				@Override
				public void ongetdata(DatagramPacket p) {
					again.add(p);
				}
			});
			peer.send(new DatagramPacket(hello, 3, InetAddress.getByName(LOOPBACK), port));
			assertNotNull(again.poll(5, TimeUnit.SECONDS));
			reopened.disConnect();
		} finally {
			peer.close();
		}
	}

	@Test
	public void tcpConnectsInBackgroundSendsAndDeliversChunks() throws Exception {
		// Backlog 1 and a five-second timeout make accept fail instead of hanging if the client
		// never connects.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(LOOPBACK));
		server.setSoTimeout(5000);
		// The constructor starts connecting on its own, so the listener is attached afterwards and
		// the test then accepts.
		final TcpClient client = new TcpClient(LOOPBACK, server.getLocalPort());
		final BlockingQueue<byte[]> got = new ArrayBlockingQueue<byte[]>(4);
		client.setonReciver(new TcpClient.onGetData() {
			@Override
			public void onGetdata(byte[] value) {
				got.add(value);
			}
		});
		Socket peer = server.accept();
		try {
			peer.setSoTimeout(5000);
			assertTrue(waitFor(() -> client.isConnected()));

			assertTrue(client.send("CH:07".getBytes()));
			byte[] in = new byte[5];
			InputStream is = peer.getInputStream();
			// read may return fewer bytes than asked for, so it loops until all five have arrived.
			for (int n = 0; n < 5; ) n += is.read(in, n, 5 - n);
			assertEquals("CH:07", new String(in));

			peer.getOutputStream().write("DT:25<<".getBytes());
			// The seven bytes are expected to reach the listener as a single array.
			assertEquals("DT:25<<", new String(got.poll(5, TimeUnit.SECONDS)));

			client.disConnect();
			assertFalse(client.isConnected());
			// -1 shows the client closed its end of the connection.
			assertEquals(-1, is.read());
		} finally {
			peer.close();
			server.close();
		}
	}

	@Test
	public void tcpToAClosedPortNeverConnects() throws Exception {
		// Binding and then closing a socket yields a port with nothing listening, so the connect
		// is refused.
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(LOOPBACK));
		int port = s.getLocalPort();
		s.close();
		TcpClient client = new TcpClient(LOOPBACK, port);
		// Gives the background connect attempt time to fail before the state is checked.
		Thread.sleep(300);
		assertFalse(client.isConnected());
		// send reports false when there is no connection instead of throwing.
		assertFalse(client.send(new byte[]{1}));
		client.disConnect();
	}
}

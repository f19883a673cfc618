/*
 * Generates throwaway PKCS12 key stores with the JDK's keytool and checks the SSL2 RMI socket
 * factories. A client whose certificate is in the shared trust store completes a mutual handshake
 * and echoes a byte, an untrusted one is refused, repeated open() calls must not pile up file
 * handles, and a missing key store shows up as IOException. A second test runs RMI registries over
 * the plain and loopback server factories.
 */
package com.quatetro.rmi;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.SSLSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RMISocketFactoriesTest {

	/**
	 * Serves as the store password of every generated store and as the key store and trust store
	 * passwords given to the factories.
	 */
	private static final String PW = "secret1";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Prepends the keytool path and appends the shared store password; running in the temp folder
	 * puts relative files such as server.p12 there, and the merged output becomes the failure
	 * message on a non-zero exit.
	 */
	private void keytool(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(args));
		cmd.add(0, System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
		cmd.addAll(Arrays.asList("-storepass", PW));
		Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the process from blocking on a full pipe.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
	}

	/** Sends a byte through an SSL2 client to the server, which echoes it back. */
	private static int echo(ServerSocket ss, String keyStore) throws Exception {
		// The server runs on its own thread because accept and the client handshake have to
		// progress together; it echoes one byte.
		FutureTask<Object> server = new FutureTask<>(() -> {
			try (Socket s = ss.accept()) {
				s.getOutputStream().write(s.getInputStream().read());
			}
			return null;
		});
		new Thread(server).start();
		try (SSLSocket c = (SSLSocket) new SSL2RMIClientSocketFactory(keyStore, PW, "trust.p12", PW)
				.createSocket("127.0.0.1", ss.getLocalPort())) {
			// A 10-second read timeout makes a failed handshake or a silent server fail the test
			// instead of hanging it.
			c.setSoTimeout(10000);
			c.getOutputStream().write(42);
			int b = c.getInputStream().read();
			// Bounds the wait and rethrows, inside ExecutionException, anything the server side
			// threw.
			server.get(10, TimeUnit.SECONDS);
			// Calls the factory's HCL listener directly with an event built from the live socket
			// and session.
			new SSL2RMIClientSocketFactory.HCL().handshakeCompleted(new HandshakeCompletedEvent(c, c.getSession()));
			return b;
		}
	}

	@Test
	public void sslWithClientAuthentication() throws Exception {
		// One EC key pair per name, each in its own store; only server and client are exported
		// into trust.p12, so stranger stays untrusted.
		for (String n : new String[] { "server", "client", "stranger" })
			keytool("-genkeypair", "-keyalg", "EC", "-alias", n, "-dname", "CN=" + n, "-keystore", n + ".p12");
		for (String n : new String[] { "server", "client" }) {
			keytool("-exportcert", "-alias", n, "-keystore", n + ".p12", "-file", n + ".cer");
			keytool("-importcert", "-noprompt", "-alias", n, "-file", n + ".cer", "-keystore", "trust.p12");
		}
		// Both factory classes get the temp folder as PARAM_DIRECTORY, where the relative store
		// names were created.
		SSL2RMIServerSocketFactory.PARAM_DIRECTORY = tmp.getRoot().getPath();
		SSL2RMIClientSocketFactory.PARAM_DIRECTORY = tmp.getRoot().getPath();

		SSL2RMIServerSocketFactory ssf = new SSL2RMIServerSocketFactory("server.p12", PW, "trust.p12", PW, "127.0.0.1");
		// each open() closes the key store files it has read
		String[] fds = new File("/proc/self/fd").list();
		// Twenty rounds each open a server and a client factory; the handle count afterwards must
		// grow by less than 20.
		for (int i = 0; i < 20; i++) {
			ssf.open();
			new SSL2RMIClientSocketFactory("client.p12", PW, "trust.p12", PW).open();
		}
		// /proc/self/fd exists only on Linux-like systems; elsewhere list() returns null and the
		// handle check is skipped.
		if (fds != null)
			assertTrue(new File("/proc/self/fd").list().length < fds.length + 20);
		try (ServerSocket ss = ssf.createServerSocket(0)) {
			// Port 0 takes any free port, and getPort must report the one actually bound.
			assertEquals(ss.getLocalPort(), ssf.getPort());
			assertEquals(InetAddress.getByName("127.0.0.1"), ssf.getInetAddress());
			assertEquals(42, echo(ss, "client.p12"));
			try {
				// Stranger's certificate is missing from trust.p12, so the handshake fails and
				// echo ends with an IOException.
				echo(ss, "stranger.p12");
				fail("untrusted client accepted");
			} catch (IOException expected) {
			}
		}
		// a missing key store: the TException is logged and passed on as an IOException
		for (Callable<?> missing : Arrays.<Callable<?>>asList(
				() -> new SSL2RMIClientSocketFactory("none.p12", PW, "trust.p12", PW).createSocket("127.0.0.1", 1),
				() -> new SSL2RMIServerSocketFactory("none.p12", PW, "trust.p12", PW).createServerSocket(0)))
			try {
				missing.call();
				fail("no IOException");
			} catch (IOException expected) {
			}
	}

	@Test
	public void registryOnPlainAndLoopbackFactories() throws Exception {
		DefaultRMIClientSocketFactory csf = new DefaultRMIClientSocketFactory("127.0.0.1");
		for (HRRMIServerSocketFactory ssf : new HRRMIServerSocketFactory[] {
				new DefaultRMIServerSocketFactory("127.0.0.1"), new LocalhostRMIServerSocketFactory() }) {
			// Port 0 lets each registry take a free port, which getPort then reports.
			Registry reg = LocateRegistry.createRegistry(0, csf, ssf);
			try {
				assertTrue(ssf.getPort() > 0);
				assertEquals(InetAddress.getByName("127.0.0.1"), ssf.getInetAddress());
				Registry remote = LocateRegistry.getRegistry("127.0.0.1", ssf.getPort(), csf);
				// Binding the registry's own stub under reg and listing through the looked-up stub
				// makes a real remote call over the factories.
				remote.rebind("reg", reg);
				// the stub looked up names this host; the client factory sends it to the loopback
				assertArrayEquals(new String[] { "reg" }, ((Registry) remote.lookup("reg")).list());
			} finally {
				// A forced unexport frees the registry's port before the next factory is tried.
				UnicastRemoteObject.unexportObject(reg, true);
			}
		}
	}
}

package com.renvenix.golo3.testing;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.junit.rules.ExternalResource;

/**
 * Runs the app's XMPP server (Debian's prosody) for the tests of one class, where app.properties points the
 * app's IM library (127.0.0.1:15222, domain localhost). The config is the project's stubs/xmpp/prosody.cfg.lua
 * with @XMPP_DIR@ = target/xmpp (pid file, log, and a data dir that starts empty each time); the server is
 * stopped by its pid after the class. Accounts come by in-band registration, as XConnection makes them on login.
 *
 * <pre>
 * &#64;ClassRule public static ProsodyRule xmpp = new ProsodyRule();
 * ...
 * XMPPConnection friend = xmpp.client("2002");   // a second client, logged in as user 2002
 * </pre>
 */
public class ProsodyRule extends ExternalResource {
	public static final String HOST = "127.0.0.1";
	public static final int PORT = 15222;
	public static final String DOMAIN = "localhost";

	private final Path dir = Paths.get("target", "xmpp").toAbsolutePath();
	private Process prosody;

	@Override
	protected void before() throws Throwable {
		if (Files.isDirectory(dir.resolve("data"))) {
			try (Stream<Path> old = Files.walk(dir.resolve("data"))) {
				old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		Files.createDirectories(dir);
		String config = new String(Files.readAllBytes(Paths.get("stubs", "xmpp", "prosody.cfg.lua")),
				StandardCharsets.UTF_8).replace("@XMPP_DIR@", dir.toString());
		Path cfg = dir.resolve("prosody.cfg.lua");
		Files.write(cfg, config.getBytes(StandardCharsets.UTF_8));
		prosody = new ProcessBuilder("prosody", "-F", "--config", cfg.toString())
				.redirectErrorStream(true).redirectOutput(dir.resolve("prosody.out").toFile()).start();
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress(HOST, PORT), 200);
				return;
			} catch (IOException notYet) {
				if (!prosody.isAlive() || System.currentTimeMillis() > end) {
					after();
					throw new IllegalStateException("prosody did not start; see " + dir.resolve("prosody.log"));
				}
				Thread.sleep(50);
			}
		}
	}

	@Override
	protected void after() {
		if (prosody != null) {
			prosody.destroy();
			try {
				if (!prosody.waitFor(5, TimeUnit.SECONDS)) {
					prosody.destroyForcibly().waitFor();
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			prosody = null;
		}
	}

	/** Another XMPP user (registered if new), logged in with the password the app's XConnection gives it. */
	public XMPPConnection client(String userId) throws XMPPException {
		ConnectionConfiguration cfg = new ConnectionConfiguration(HOST, PORT, DOMAIN);
		cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection c = new XMPPConnection(cfg);
		c.connect();
		try {
			c.getAccountManager().createAccount(userId, "golo" + userId);
		} catch (XMPPException exists) {
			// registered by an earlier test of the class
		}
		c.login(userId, "golo" + userId, "test");
		return c;
	}
}

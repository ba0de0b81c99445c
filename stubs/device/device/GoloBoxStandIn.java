// Stands in for the golo Wi-Fi box the app reaches over the box's hotspot (GoloBoxLink): one command a line
// "code|serial|args...", one reply a line "code|error|value"; it keeps its hotspot name, password and sleep time.
package device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class GoloBoxStandIn {
	private final String serialNo;
	private String ssid;
	private String password;
	private int sleepMinutes;
	private ServerSocket server;

	public GoloBoxStandIn(String serialNo, String ssid, String password, int sleepMinutes) {
		this.serialNo = serialNo;
		this.ssid = ssid;
		this.password = password;
		this.sleepMinutes = sleepMinutes;
	}

	/** Listens on 127.0.0.1:port, one connection at a time. */
	public GoloBoxStandIn start(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					OutputStream out = s.getOutputStream();
					for (String line; (line = in.readLine()) != null;) {
						out.write((answer(line) + "\n").getBytes(StandardCharsets.UTF_8));
						out.flush();
					}
				} catch (IOException e) {
					// the phone left the hotspot, or the box is stopped
				}
			}
		}, "GoloBoxStandIn");
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	public void stop() throws IOException {
		server.close();
	}

	/** 8 name, 4 password, 10 set name and password, 6 sleep time, 5 set sleep time; error 1: not this box's serial. */
	synchronized String answer(String line) {
		String[] f = line.split("\\|", -1);
		int code = Integer.parseInt(f[0].trim());
		if (f.length < 2 || !serialNo.equals(f[1])) {
			return code + "|1|";
		}
		switch (code) {
			case 8:
				return code + "|0|" + ssid;
			case 4:
				return code + "|0|" + password;
			case 10:
				ssid = f[2];
				password = f[3];
				return code + "|0|";
			case 6:
				return code + "|0|" + sleepMinutes;
			case 5:
				sleepMinutes = Integer.parseInt(f[2]);
				return code + "|0|";
			default:
				return code + "|2|";
		}
	}

	public synchronized String ssid() {
		return ssid;
	}

	public synchronized String password() {
		return password;
	}

	public synchronized int sleepMinutes() {
		return sleepMinutes;
	}
}

package com.renvenix.golo3.interfaces.car.connector.interfaces;

import android.os.Handler;
import android.os.Looper;

import com.renvenix.golo3.config.ApplicationConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 与 golo 盒子的 Wi-Fi 连接（手机连上盒子的热点后走 TCP）。
 * 一条命令一行：命令码|序列号|参数...；盒子每条回复一行：命令码|错误码|值。
 * 盒子地址取 app.properties 的 golo_box_host / golo_box_port（默认 127.0.0.1:9020）。
 * 连接、读取在后台线程，结果在主线程交给 Listener。
 */
class GoloBoxLink {

	interface Listener {
		void onConnected(String host);

		void onDisconnected(String msg);

		void onReply(int cmdCode, int errorCode, String value);
	}

	private static Properties properties;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 命令按发出的顺序写出 */
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	private final int timeout;
	private volatile Listener listener;
	private Socket socket;
	private OutputStream out;

	GoloBoxLink(Listener listener, int timeout) {
		this.listener = listener;
		this.timeout = timeout;
	}

	/** 发一条命令，还没连接时先连接 */
	void send(final String... fields) {
		writer.execute(new Runnable() {
			@Override
			public void run() {
				write(fields);
			}
		});
	}

	private void write(String[] fields) {
		StringBuilder line = new StringBuilder();
		for (String field : fields) {
			if (line.length() > 0) {
				line.append('|');
			}
			line.append(field == null ? "" : field.replace('|', ' ').replace('\n', ' '));
		}
		line.append('\n');
		try {
			OutputStream stream = connect();
			synchronized (this) {
				stream.write(line.toString().getBytes("UTF-8"));
				stream.flush();
			}
		} catch (IOException e) {
			close();
			final String msg = e.getMessage();
			handler.post(new Runnable() {
				@Override
				public void run() {
					Listener l = listener;
					if (l != null) {
						l.onDisconnected(msg);
					}
				}
			});
		}
	}

	private OutputStream connect() throws IOException {
		synchronized (this) {
			if (socket != null && out != null) {
				return out;
			}
		}
		final String host = property("golo_box_host", "127.0.0.1");
		int port = Integer.parseInt(property("golo_box_port", "9020"));
		Socket s = new Socket();
		s.connect(new InetSocketAddress(host, port), timeout);
		final InputStream in = s.getInputStream();
		final OutputStream stream = s.getOutputStream();
		synchronized (this) {
			socket = s;
			out = stream;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				Listener l = listener;
				if (l != null) {
					l.onConnected(host);
				}
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				read(s, in);
			}
		}, "GoloBoxLink-read").start();
		return stream;
	}

	private void read(Socket s, InputStream in) {
		String reason = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				final String[] parts = line.split("\\|", 3);
				if (parts.length < 2) {
					continue;
				}
				try {
					final int cmd = Integer.parseInt(parts[0].trim());
					final int error = Integer.parseInt(parts[1].trim());
					final String value = parts.length > 2 ? parts[2] : "";
					handler.post(new Runnable() {
						@Override
						public void run() {
							Listener l = listener;
							if (l != null) {
								l.onReply(cmd, error, value);
							}
						}
					});
				} catch (NumberFormatException e) {
					// 不认识的行跳过
				}
			}
		} catch (IOException e) {
			reason = e.getMessage();
		}
		boolean current;
		synchronized (this) {
			current = socket == s;
		}
		if (current) {
			close();
			final String msg = reason;
			handler.post(new Runnable() {
				@Override
				public void run() {
					Listener l = listener;
					if (l != null) {
						l.onDisconnected(msg);
					}
				}
			});
		}
	}

	/** 断开连接，之后的命令会重新连接 */
	synchronized void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// 已经断开
			}
		}
		socket = null;
		out = null;
	}

	/** 断开并不再回调 */
	void destroy() {
		listener = null;
		close();
		writer.shutdown();
	}

	private static synchronized String property(String key, String def) {
		if (properties == null) {
			properties = new Properties();
			try {
				InputStream in = ApplicationConfig.context.getAssets().open("app.properties");
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				// 没有配置时用默认值
			}
		}
		String value = properties.getProperty(key);
		return value == null ? def : value.trim();
	}
}

// The backend stand-in (stubs/server): a plain HTTP server on 127.0.0.1 that answers the app's action keys
// by doing the work on an in-memory store. Run on its own: BackendServer [seed.json] (address from
// src/main/assets/app.properties, key "server"); in tests through com.renvenix.golo3.testing.BackendRule.
package backend;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.renvenix.golo3.http.SignUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * GET /interfaces       the key table {"code":0,"data":{key: "http://host:port/api?action=key"}}
 * GET|POST /api?action= one action; reply {"code":0,"msg":"","data":...} or {"code":n,"msg":"why"}
 * GET /files/N          a file kept by Store.saveFile
 */
public class BackendServer {
	private static final String AREAS = "backend.areas";

	private final Store store;
	private final Actions actions = new Actions();
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final String base;

	public static void main(String[] args) throws Exception {
		String seed = new String(Files.readAllBytes(Paths.get(args.length > 0 ? args[0] : "stubs/server/seed.json")),
				StandardCharsets.UTF_8);
		BackendServer server = start(configuredAddress(), seed);
		System.out.println("backend stand-in on " + server.base + " with " + server.actions.actions.size()
				+ " actions");
	}

	/** host:port of the "server" key in src/main/assets/app.properties. */
	public static URI configuredAddress() throws IOException {
		Properties p = new Properties();
		InputStream in = new FileInputStream("src/main/assets/app.properties");
		try {
			p.load(in);
		} finally {
			in.close();
		}
		return URI.create(p.getProperty("server").trim());
	}

	public static BackendServer start(URI address, String seedJson) throws IOException {
		return new BackendServer(address.getHost(), address.getPort(), new Store(seedJson));
	}

	private BackendServer(String host, int port, Store store) throws IOException {
		this.store = store;
		for (Area area : loadAreas()) {
			area.register(actions);
		}
		base = "http://" + host + ":" + port;
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.setExecutor(executor);
		server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
	}

	public Store store() {
		return store;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Every class in package backend.areas that implements Area, in name order. */
	private static List<Area> loadAreas() throws IOException {
		ClassLoader loader = BackendServer.class.getClassLoader();
		TreeSet<String> names = new TreeSet<String>();
		String dir = AREAS.replace('.', '/');
		for (Enumeration<URL> urls = loader.getResources(dir); urls.hasMoreElements();) {
			URL url = urls.nextElement();
			if ("file".equals(url.getProtocol())) {
				String[] files = new File(URI.create(url.toString())).list();
				for (String f : files == null ? new String[0] : files) {
					if (f.endsWith(".class") && f.indexOf('$') < 0) {
						names.add(AREAS + "." + f.substring(0, f.length() - 6));
					}
				}
			} else if ("jar".equals(url.getProtocol())) {
				JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
				for (JarEntry e : Collections.list(jar.entries())) {
					String n = e.getName();
					if (n.startsWith(dir + "/") && n.endsWith(".class") && n.indexOf('$') < 0
							&& n.indexOf('/', dir.length() + 1) < 0) {
						names.add(n.substring(0, n.length() - 6).replace('/', '.'));
					}
				}
			}
		}
		List<Area> areas = new ArrayList<Area>();
		for (String name : names) {
			try {
				Class<?> c = Class.forName(name, true, loader);
				if (Area.class.isAssignableFrom(c) && !c.isInterface()) {
					areas.add((Area) c.getDeclaredConstructor().newInstance());
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot load area " + name, e);
			}
		}
		return areas;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/interfaces")) {
				Map<String, String> table = new LinkedHashMap<String, String>();
				for (String key : actions.actions.keySet()) {
					table.put(key, base + "/api?action=" + URLEncoder.encode(key, "UTF-8"));
				}
				reply(ex, 0, "", table);
			} else if (path.equals("/api")) {
				api(ex);
			} else if (path.startsWith("/files/")) {
				Raw file = store.file(Integer.parseInt(path.substring(7)));
				if (file == null) {
					send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, file.contentType, file.data);
				}
			} else {
				send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void api(HttpExchange ex) throws Exception {
		List<String[]> query = parseForm(ex.getRequestURI().getRawQuery());
		List<String[]> body = new ArrayList<String[]>();
		Map<String, Call.Upload> files = new HashMap<String, Call.Upload>();
		byte[] data = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(data, type.substring(type.indexOf("boundary=") + 9), body, files);
		} else if (data.length > 0) {
			body = parseForm(new String(data, StandardCharsets.UTF_8));
		}
		// The caller is the first user_id of the query (the common parameter); every other field
		// takes its last value, body over query, which is the map the client signed.
		String callerId = null;
		String sign = null;
		Map<String, String> params = new HashMap<String, String>();
		for (String[] p : query) {
			if (p[0].equals("user_id") && callerId == null) {
				callerId = p[1];
			}
			if (p[0].equals("sign")) {
				sign = p[1];
			} else {
				params.put(p[0], p[1]);
			}
		}
		for (String[] p : body) {
			params.put(p[0], p[1]);
		}
		String action = params.get("action");
		synchronized (store) {
			JSONObject user = signedUser(callerId, sign, params);
			Actions.Action handler = action == null ? null : actions.actions.get(action);
			if (handler == null) {
				reply(ex, 10004, "unknown action " + action, null);
				return;
			}
			if (actions.needUser.get(action) && user == null) {
				reply(ex, 10002, "login required", null);
				return;
			}
			Object result;
			try {
				result = handler.handle(new Call(action, params, files, user, store, base));
			} catch (ApiError e) {
				reply(ex, e.code, e.getMessage(), null);
				return;
			}
			if (result instanceof Raw) {
				send(ex, 200, ((Raw) result).contentType, ((Raw) result).data);
			} else {
				reply(ex, 0, "", result);
			}
		}
	}

	/** The caller's users row when the sign is right for its token, else null (anonymous). */
	private JSONObject signedUser(String callerId, String sign, Map<String, String> params) {
		if (callerId == null || sign == null) {
			return null;
		}
		JSONObject user = store.first("users", "user_id", callerId);
		String token = user == null ? null : user.getString("token");
		if (token == null || !sign.equalsIgnoreCase(SignUtils.getSign(token, params))) {
			return null;
		}
		return user;
	}

	private static void reply(HttpExchange ex, int code, String msg, Object data) throws IOException {
		JSONObject json = new JSONObject(true);
		json.put("code", code);
		json.put("msg", msg);
		if (data != null) {
			json.put("data", data);
		}
		send(ex, 200, "application/json; charset=utf-8",
				com.alibaba.fastjson.JSON.toJSONString(json, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static List<String[]> parseForm(String form) throws IOException {
		List<String[]> pairs = new ArrayList<String[]>();
		if (form == null) {
			return pairs;
		}
		for (String pair : form.split("&")) {
			if (pair.length() > 0) {
				int eq = pair.indexOf('=');
				pairs.add(new String[] { URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8") });
			}
		}
		return pairs;
	}

	private static void parseMultipart(byte[] data, String boundary, List<String[]> fields,
			Map<String, Call.Upload> files) {
		String text = new String(data, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = headerValue(head, "name");
			String filename = headerValue(head, "filename");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (filename != null) {
				String type = "application/octet-stream";
				for (String line : head.split("\r\n")) {
					if (line.toLowerCase().startsWith("content-type:")) {
						type = line.substring(13).trim();
					}
				}
				files.put(name, new Call.Upload(filename, type, bytes));
			} else if (name != null) {
				fields.add(new String[] { name, new String(bytes, StandardCharsets.UTF_8) });
			}
		}
	}

	private static String headerValue(String head, String key) {
		int i = head.indexOf("; " + key + "=\"");
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 4;
		return head.substring(from, head.indexOf('"', from));
	}
}

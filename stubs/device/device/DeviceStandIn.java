// Stands in for the in-car remote device the telecontroller (WebService) talks to over TCP: it reads
// the phone's frames and answers them, keeping channels, mic, media, FM and Bluetooth state in memory.
package device;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Frame: [u16 LE total length][u16 LE action][u32 LE sequence][payload]. Start it with a seed:
 * {"uid","name","fm","volume","buffersize","model","pin","tracks":[..],"bt":[{"name","mac"}],
 * "channels":[{"talkname","remark","auth","creator","members":[uid..],"dj"}]}.
 */
public class DeviceStandIn {

	/** One frame as received from the phone. */
	public static class Frame {
		public final int action, seq;
		public final byte[] payload;

		Frame(int action, int seq, byte[] payload) {
			this.action = action;
			this.seq = seq;
			this.payload = payload;
		}

		public String text() {
			return new String(payload, StandardCharsets.UTF_8);
		}
	}

	public static class Channel {
		public int tid, creator;
		public String talkname, remark, auth;
		public final Set<Integer> members = new LinkedHashSet<Integer>();
	}

	public final List<Frame> received = Collections.synchronizedList(new ArrayList<Frame>());
	/** Voice messages: the MP3 bytes of each 5011 run, closed by 5018. */
	public final List<byte[]> messages = Collections.synchronizedList(new ArrayList<byte[]>());
	public final Map<Integer, Channel> channels = new LinkedHashMap<Integer, Channel>();
	public int uid, fm, volume, buffersize, track, defaultTid, nextTid = 1;
	public boolean model, playing, serviceLive;
	public String name, pin, destination;
	public int navModel;
	private final List<String> tracks = new ArrayList<String>();
	private final JSONArray bt;
	private final Map<String, String> verifications = new LinkedHashMap<String, String>();
	private final Random random = new Random();
	private final ServerSocket server;
	private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
	private Socket micHolder;
	private ByteArrayOutputStream voice = new ByteArrayOutputStream();

	public DeviceStandIn(int port, String seedJson) throws IOException {
		JSONObject s = JSON.parseObject(seedJson);
		uid = s.getIntValue("uid");
		name = s.getString("name");
		fm = s.containsKey("fm") ? s.getIntValue("fm") : 8800;
		volume = s.containsKey("volume") ? s.getIntValue("volume") : 50;
		buffersize = s.containsKey("buffersize") ? s.getIntValue("buffersize") : 10240;
		model = s.getBooleanValue("model");
		pin = s.containsKey("pin") ? s.getString("pin") : "0000";
		if (s.containsKey("tracks")) {
			tracks.addAll(s.getJSONArray("tracks").toJavaList(String.class));
		}
		bt = s.containsKey("bt") ? s.getJSONArray("bt") : new JSONArray();
		if (s.containsKey("channels")) {
			for (Object o : s.getJSONArray("channels")) {
				JSONObject c = (JSONObject) o;
				Channel ch = addChannel(c.getString("talkname"), c.getString("remark"), c.getString("auth"), c.getIntValue("creator"));
				if (c.containsKey("members")) {
					ch.members.addAll(c.getJSONArray("members").toJavaList(Integer.class));
				}
				if (c.getBooleanValue("dj")) {
					defaultTid = ch.tid;
				}
			}
		}
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
	}

	public DeviceStandIn start() {
		Thread t = new Thread("device-accept") {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						clients.add(s);
						new Thread("device-client") {
							public void run() {
								serve(s);
							}
						}.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void stop() throws IOException {
		server.close();
		synchronized (clients) {
			for (Socket s : clients) {
				s.close();
			}
		}
	}

	/** Sends raw bytes (e.g. a frame(...) the device starts: 4005 PIN request, 4012 not bonded) to every phone. */
	public void push(byte[] raw) throws IOException {
		synchronized (clients) {
			for (Socket s : clients) {
				s.getOutputStream().write(raw);
			}
		}
	}

	public int connections() {
		return clients.size();
	}

	/** The first frame with this action received after index from, waiting up to ms. */
	public Frame await(int action, int from, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			synchronized (received) {
				for (int i = from; i < received.size(); i++) {
					if (received.get(i).action == action) {
						return received.get(i);
					}
				}
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	public static byte[] frame(int action, int seq, byte[] payload) {
		ByteBuffer b = ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) (8 + payload.length)).putShort((short) action).putInt(seq).put(payload);
		return b.array();
	}

	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] head = new byte[8];
			while (true) {
				in.readFully(head);
				ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
				int len = h.getShort() & 0xffff;
				int action = h.getShort() & 0xffff;
				int seq = h.getInt();
				byte[] payload = new byte[len - 8];
				in.readFully(payload);
				Frame f = new Frame(action, seq, payload);
				synchronized (this) {
					answer(s, f);
				}
				received.add(f);
			}
		} catch (IOException e) {
			synchronized (this) {
				if (micHolder == s) {
					micHolder = null;
				}
			}
			clients.remove(s);
		}
	}

	private void send(Socket s, int action, byte[] payload) throws IOException {
		OutputStream out = s.getOutputStream();
		out.write(frame(action, 0, payload));
		out.flush();
	}

	private void send(Socket s, int action, JSONObject json) throws IOException {
		send(s, action, json.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject json(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static Map<String, String> form(String text) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String kv : text.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				m.put(kv.substring(0, i), kv.substring(i + 1));
			}
		}
		return m;
	}

	private static int intAt(byte[] p, int off) {
		return ByteBuffer.wrap(p, off, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	private Channel addChannel(String talkname, String remark, String auth, int creator) {
		Channel c = new Channel();
		c.tid = nextTid++;
		c.talkname = talkname;
		c.remark = remark;
		c.auth = auth;
		c.creator = creator;
		c.members.add(creator);
		channels.put(c.tid, c);
		return c;
	}

	private Channel byTalkname(String talkname) {
		for (Channel c : channels.values()) {
			if (c.talkname.equals(talkname)) {
				return c;
			}
		}
		return null;
	}

	private List<Channel> mine() {
		List<Channel> l = new ArrayList<Channel>();
		for (Channel c : channels.values()) {
			if (c.members.contains(uid)) {
				l.add(c);
			}
		}
		return l;
	}

	private String talkname() {
		Channel c = channels.get(defaultTid);
		return c == null ? "" : c.talkname;
	}

	private String current() {
		return tracks.isEmpty() ? name : tracks.get(track);
	}

	private JSONObject channelList() {
		JSONArray list = new JSONArray();
		for (Channel c : mine()) {
			list.add(json("tid", c.tid, "remark", c.remark, "talkname", c.talkname, "usernum", c.members.size(), "dj",
					c.tid == defaultTid ? 1 : 0, "auth", c.auth, "create", c.creator == uid));
		}
		return json("status", true, "list", list);
	}

	private JSONObject modelInfo() {
		return json("model", model, "talkname", talkname(), "tid", defaultTid);
	}

	private void answer(Socket s, Frame f) throws IOException {
		byte[] p = f.payload;
		switch (f.action) {
		case 5020: // link check
			send(s, 5020, new byte[0]);
			break;
		case 5021: // login info
			send(s, 5021, json("name", name, "uid", uid, "buffersize", buffersize, "volume", volume, "model", model,
					"talkname", talkname(), "mediaplayer", playing, "isconnectkf", serviceLive));
			break;
		case 5022: // name of what is playing
			send(s, 5022, json("name", current()));
			break;
		case 5023: // take the mic (talk, voice navigation, voice search)
			if (micHolder != null && micHolder != s && !micHolder.isClosed()) {
				send(s, 5010, new byte[0]);
			} else {
				micHolder = s;
				send(s, 5009, new byte[0]);
			}
			break;
		case 5024: // release the mic
			if (micHolder == s) {
				micHolder = null;
			}
			break;
		case 5011: // voice packet: 5-byte prefix, then MP3
		case 5005: // live voice to customer service
			voice.write(p, f.action == 5011 ? 5 : 0, p.length - (f.action == 5011 ? 5 : 0));
			break;
		case 5018: // end of a voice message
		case 5004: // customer service talk released
			messages.add(voice.toByteArray());
			voice = new ByteArrayOutputStream();
			break;
		case 5001: // call customer service
			serviceLive = true;
			send(s, 5002, new byte[0]);
			break;
		case 5003: // hang up customer service
			serviceLive = false;
			send(s, 5003, new byte[0]);
			break;
		case 5006: // navigate to {info, model}
			JSONObject nav = JSON.parseObject(f.text());
			destination = nav.getString("info");
			navModel = nav.getIntValue("model");
			break;
		case 5014: // play the track whose name holds {info}
			String wanted = JSON.parseObject(f.text()).getString("info");
			for (int i = 0; i < tracks.size(); i++) {
				if (tracks.get(i).contains(wanted)) {
					track = i;
					send(s, 5022, json("name", current()));
				}
			}
			break;
		case 5013: // previous / next track
		case 5015:
			if (!tracks.isEmpty()) {
				track = (track + (f.action == 5015 ? 1 : tracks.size() - 1)) % tracks.size();
			}
			send(s, 5022, json("name", current()));
			break;
		case 5031: // play / pause
			playing = !playing;
			send(s, 5031, new byte[] { (byte) (playing ? 1 : 0) });
			break;
		case 5016: // volume 0..100
			volume = intAt(p, 0);
			break;
		case 5050: // FM frequency, in hundredths of MHz
			send(s, 5050, json("fm", fm));
			break;
		case 5051:
			int want = intAt(p, 0);
			boolean ok = want >= 8750 && want <= 10800;
			if (ok) {
				fm = want;
			}
			send(s, 5051, json("setresult", ok, "fm", fm));
			break;
		case 5032: // channel mode <-> near mode (channel mode needs a default channel)
			model = !model && channels.containsKey(defaultTid);
			send(s, 5033, modelInfo());
			break;
		case 5040: // previous (seq 1) / next (seq 2) of my channels
			List<Channel> list = mine();
			if (!list.isEmpty()) {
				int at = list.indexOf(channels.get(defaultTid));
				at = (at + (f.seq == 1 ? list.size() - 1 : 1)) % list.size();
				defaultTid = list.get(at < 0 ? 0 : at).tid;
				model = true;
				send(s, 5033, modelInfo());
			}
			break;
		case 5025: // my channels
			send(s, 5025, channelList());
			break;
		case 5026: // make channel tid (bytes 4..7) my default
			if (p.length >= 8 && channels.containsKey(intAt(p, 4)) && channels.get(intAt(p, 4)).members.contains(uid)) {
				defaultTid = intAt(p, 4);
			}
			send(s, 5026, channelList());
			send(s, 5033, modelInfo());
			break;
		case 5035: // draw a free channel number for a new channel
			String number;
			do {
				number = String.valueOf(10000 + random.nextInt(90000));
			} while (byTalkname(number) != null);
			String token = Integer.toHexString(random.nextInt());
			verifications.put(number, token);
			send(s, 5035, json("status", true, "talkname", number, "verification", token));
			break;
		case 5027: { // create: talkname=&auth=&verification=
			Map<String, String> m = form(f.text());
			String auth = m.containsKey("auth") ? m.get("auth") : "";
			if (m.get("talkname") == null || m.get("verification") == null
					|| !m.get("verification").equals(verifications.get(m.get("talkname")))) {
				send(s, 5027, json("status", false, "message", "频道号无效，请重新获取"));
			} else if (auth.length() != 0 && auth.length() != 3) {
				send(s, 5027, json("status", false, "message", "验证码三位或空"));
			} else {
				verifications.remove(m.get("talkname"));
				Channel c = addChannel(m.get("talkname"), m.get("talkname"), auth, uid);
				send(s, 5027, json("status", true, "tid", c.tid));
			}
			break;
		}
		case 5028: { // edit: tid=&remark=&auth=
			Map<String, String> m = form(f.text());
			Channel c = m.containsKey("tid") ? channels.get(Integer.valueOf(m.get("tid"))) : null;
			if (c == null || !c.members.contains(uid)) {
				send(s, 5028, json("status", false, "message", "频道不存在"));
			} else {
				c.remark = m.containsKey("remark") ? m.get("remark") : c.remark;
				if (c.creator == uid && m.containsKey("auth")) {
					c.auth = m.get("auth");
				}
				send(s, 5028, json("status", true, "tid", c.tid));
			}
			break;
		}
		case 5029: { // creator dismisses, member leaves
			int tid = intAt(p, 0);
			Channel c = channels.get(tid);
			if (c != null && c.creator == uid) {
				channels.remove(tid);
			} else if (c != null) {
				c.members.remove(uid);
			}
			if (tid == defaultTid) {
				defaultTid = 0;
			}
			send(s, 5029, json("status", c != null, "tid", tid));
			break;
		}
		case 5030: { // join: talkname=&auth=
			Map<String, String> m = form(f.text());
			Channel c = m.containsKey("talkname") ? byTalkname(m.get("talkname")) : null;
			String auth = m.containsKey("auth") ? m.get("auth") : "";
			if (c == null) {
				send(s, 5030, json("status", false, "code", 1, "message", "频道不存在"));
			} else if (!c.auth.isEmpty() && auth.isEmpty()) {
				send(s, 5030, json("status", false, "code", 7, "message", "请输入验证码"));
			} else if (!c.auth.isEmpty() && !c.auth.equals(auth)) {
				send(s, 5030, json("status", false, "code", 43, "message", "验证码错误"));
			} else {
				c.members.add(uid);
				send(s, 5030, json("status", true, "tid", c.tid));
			}
			break;
		}
		case 4000: // Bluetooth scan: one 4002 "name\nMAC" per device in range, then 4004
			for (Object o : bt) {
				JSONObject d = (JSONObject) o;
				send(s, 4002, (d.getString("name") + "\n" + d.getString("mac")).getBytes(StandardCharsets.UTF_8));
			}
			send(s, 4004, new byte[0]);
			break;
		case 4003: { // pair "PIN\nMAC"
			String[] pm = f.text().split("\n");
			send(s, 4007, new byte[0]);
			if (pm[0].equals(pin)) {
				send(s, 4008, new byte[0]);
			} else {
				send(s, 4006, "1".getBytes(StandardCharsets.UTF_8));
			}
			break;
		}
		default: // 5034 error notices, 5012 service talk pressed, 4005 PIN...: kept in received
			break;
		}
	}

	/** Runs on its own: DeviceStandIn [port [seed.json]] (defaults 9010, stubs/device/seed.json). */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9010;
		String seed = new String(Files.readAllBytes(Paths.get(args.length > 1 ? args[1] : "stubs/device/seed.json")), StandardCharsets.UTF_8);
		new DeviceStandIn(port, seed).start();
		System.out.println("device stand-in on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}

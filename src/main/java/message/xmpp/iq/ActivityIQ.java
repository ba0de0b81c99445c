package message.xmpp.iq;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 服务器推送的业务通知（订单、群动态、紧急救援等），每个字段是activity元素下的一个子元素
 */
public class ActivityIQ extends IQ {

	public static final String ELEMENT = "activity";
	public static final String NAMESPACE = "golo:iq:activity";

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	private String get(String key) {
		return fields.get(key);
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public String getActivityType() {
		return get("type");
	}

	public String getSub_type() {
		return get("sub_type");
	}

	public String getStatus() {
		return get("status");
	}

	public String getAction() {
		return get("action");
	}

	/** JSON串 */
	public String getSubscribe() {
		return get("subscribe");
	}

	public String getGid() {
		return get("gid");
	}

	public String getUid() {
		return get("uid");
	}

	public String getText() {
		return get("text");
	}

	public String getNickname() {
		return get("nickname");
	}

	public String getRing() {
		return get("ring");
	}

	public String getEvent_id() {
		return get("event_id");
	}

	public String getPost_id() {
		return get("post_id");
	}

	public String getEmergency_id() {
		return get("emergency_id");
	}

	public String getSend_id() {
		return get("send_id");
	}

	/** "经度,纬度" */
	public String getGps() {
		return get("gps");
	}

	public String getCar() {
		return get("car");
	}

	public String getDistance() {
		return get("distance");
	}

	public void setDistance(String distance) {
		set("distance", distance);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder sb = new StringBuilder("<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\">");
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (e.getValue() != null) {
				sb.append('<').append(e.getKey()).append('>').append(StringUtils.escapeForXML(e.getValue()))
						.append("</").append(e.getKey()).append('>');
			}
		}
		return sb.append("</" + ELEMENT + ">").toString();
	}

	/** 解析activity元素 */
	public static class Provider implements IQProvider {
		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			ActivityIQ iq = new ActivityIQ();
			while (true) {
				int event = parser.next();
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					iq.set(name, parser.nextText());
				} else if (event == XmlPullParser.END_TAG && ELEMENT.equals(parser.getName())) {
					break;
				}
			}
			return iq;
		}
	}
}

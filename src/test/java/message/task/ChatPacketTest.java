package message.task;

import static org.junit.Assert.assertEquals;

import com.renvenix.golo3.testing.ProsodyRule;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.xmpp.XConnection;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chat message crosses XMPP as SendTask.toPacket writes it and ReceiveTask.fromPacket reads it back. */
@RunWith(RobolectricTestRunner.class)
public class ChatPacketTest {
	@ClassRule
	public static ProsodyRule xmpp = new ProsodyRule();

	@Test
	public void theReceiverGetsTheMessageInItsOwnRoomWithContentIdTimeAndKind() throws Exception {
		XMPPConnection a = xmpp.client("2001");
		XMPPConnection b = xmpp.client("2002");
		BlockingQueue<Message> got = new LinkedBlockingQueue<Message>();
		b.addPacketListener(p -> got.add((Message) p), new MessageTypeFilter(Message.Type.chat));

		ChatMessage sent = new ChatRoom("2002", "B", MessageParameters.Type.single).createMessage(1, "2001");
		sent.setText("<b>Hi</b> & 你好");
		sent.putContentJsonObject("trip_report", new JSONObject().put("mileage", 12.5));
		sent.setSubType(4);
		a.sendPacket(SendTask.toPacket(sent, "2002"));
		ChatMessage single = ReceiveTask.fromPacket(got.poll(10, TimeUnit.SECONDS));
		// in a single chat the receiver's room is the sender
		assertEquals("2001", single.getRoomId());
		assertEquals(MessageParameters.Type.single.name(), single.getRoomType());
		assertEquals("2001", single.getSpeakerId());
		assertEquals(sent.getMessageId(), single.getMessageId());
		assertEquals(sent.getTime(), single.getTime());
		assertEquals(4, single.getSubType());
		assertEquals("<b>Hi</b> & 你好", single.getText());
		assertEquals(12.5, single.getContentJsonObject().getJSONObject("trip_report").getDouble("mileage"), 0);
		assertEquals(ChatMessage.FLAG.unread.name(), single.getFlag());

		ChatMessage toGroup = new ChatRoom("g7", "Club", MessageParameters.Type.group).createMessage(3, "2001");
		toGroup.setURL("http://127.0.0.1:18080/files/1");
		a.sendPacket(SendTask.toPacket(toGroup, "2002"));
		ChatMessage inGroup = ReceiveTask.fromPacket(got.poll(10, TimeUnit.SECONDS));
		assertEquals("g7", inGroup.getRoomId());
		assertEquals(MessageParameters.Type.group.name(), inGroup.getRoomType());
		assertEquals("2001", inGroup.getSpeakerId());
		assertEquals(3, inGroup.getType());
		assertEquals("http://127.0.0.1:18080/files/1", inGroup.getURL());

		// a plain text from another XMPP client reads as a text message of a single chat
		Message plain = new Message(XConnection.toJid("2002"), Message.Type.chat);
		plain.setBody("hello");
		a.sendPacket(plain);
		ChatMessage text = ReceiveTask.fromPacket(got.poll(10, TimeUnit.SECONDS));
		assertEquals("2001", text.getRoomId());
		assertEquals(1, text.getType());
		assertEquals("hello", text.getText());
		a.disconnect();
		b.disconnect();
	}
}

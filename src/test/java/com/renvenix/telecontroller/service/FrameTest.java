package com.renvenix.telecontroller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvenix.telecontroller.DeviceTestBase;
import com.renvenix.telecontroller.model.SocketData;
import com.renvenix.telecontroller.util.ByteUtil;

import org.junit.Test;

import device.DeviceStandIn;

/** The frames WebService writes and reads: [u16 length][u16 action][u32 sequence][payload]. */
public class FrameTest extends DeviceTestBase {

	@Test
	public void sentFramesCarryActionPayloadAndARisingOrGivenSequence() throws Exception {
		startService();
		int login = device.await(5021, 0, 0).seq;
		WebService.instance.sendInfo((short) 5016, ByteUtil.putInt(70));
		WebService.instance.sendInfo((short) 5040, 2, null);
		DeviceStandIn.Frame volume = device.await(5016, 0, 2000);
		assertEquals(login + 1, volume.seq);
		assertEquals(70, ByteUtil.getInt(volume.payload));
		DeviceStandIn.Frame next = device.await(5040, 0, 2000);
		assertEquals(2, next.seq);
		assertEquals(0, next.payload.length);
	}

	@Test
	public void aFrameShorterThanItsHeaderDropsTheLinkAndItLogsInAgain() throws Exception {
		startService();
		device.push(new byte[] { 4, 0, 0, 0 });
		until(() -> device.received.stream().filter(f -> f.action == 5021).count() == 2);
		// the dropped link was closed, not left open beside the new one
		until(() -> device.connections() == 1);
	}

	@Test
	public void socketDataReadsTheActionSkipsTheSequenceAndDecodesThePayload() {
		byte[] frame = DeviceStandIn.frame(5051, 9, "{\"setresult\":true,\"fm\":9550}".getBytes());
		byte[] body = new byte[frame.length - 2];
		System.arraycopy(frame, 2, body, 0, body.length);
		SocketData sd = new SocketData(body);
		assertEquals(5051, sd.getAction());
		assertEquals(9550, sd.getJSON().optInt("fm"));

		SocketData empty = new SocketData(new byte[] { (byte) 0x9C, 0x13, 1, 0, 0, 0 });
		assertEquals(5020, empty.getAction());
		assertNull(empty.getData());
		assertNull(empty.getContentStr());
		assertNull(empty.getJSON());
	}
}

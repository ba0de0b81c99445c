package com.renvenix.telecontroller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.yunzhisheng.pro.USCRecognizer;
import cn.yunzhisheng.pro.USCRecognizerListener;

import com.alibaba.fastjson.JSON;
import com.prilelin.MP3Decoder;
import com.renvenix.golo3.R;
import com.renvenix.telecontroller.ble.BlePairDialogActivity;
import com.renvenix.telecontroller.ble.DevListAct;
import com.renvenix.telecontroller.service.WebService;
import com.renvenix.telecontroller.util.CommData;
import com.renvenix.telecontroller.views.MainActivity;
import com.renvenix.telecontroller.views.WelcomeActivity;

import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import device.DeviceStandIn;

/** T1-T9: the main console against the device stand-in. */
public class ConsoleJobsTest extends DeviceTestBase {

	static int digit(ImageView v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void startOpensTheConsoleConnectedToTheDevice() throws Exception {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent started = shadowOf(welcome.get()).getNextStartedService();
		assertEquals(WebService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(WebService.class, started).create();
		Intent next = until(() -> shadowOf(welcome.get()).getNextStartedActivity());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		until(() -> "12345".equals(CommData.talkName));
		assertEquals("127.0.0.1", CommData.IP);
		assertEquals("车载电台", main.tv_sound_name.getText().toString());
		assertEquals(R.drawable.s1, digit((ImageView) main.findViewById(R.id.iv_car_goup_number_one)));
		assertEquals(R.drawable.s5, digit((ImageView) main.findViewById(R.id.iv_car_goup_number_five)));
		assertEquals(View.GONE, main.findViewById(R.id.iv_car_goup_near).getVisibility());
	}

	@Test
	public void backDuringTheSplashOpensNoConsole() throws Exception {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		welcome.get().onBackPressed();
		welcome.pause().stop().destroy();
		Thread.sleep(3500);
		until(() -> true);
		assertNull(shadowOf(welcome.get()).getNextStartedActivity());
	}

	@Test
	public void serviceRetriesUntilTheDeviceAnswersThenChecksTheLink() throws Exception {
		device.stop();
		service = Robolectric.buildService(WebService.class).create();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		until(() -> "golo咪未连接".equals(main.tv_sound_name.getText().toString()));
		device = new DeviceStandIn(9010, SEED).start();
		until(() -> "车载电台".equals(main.tv_sound_name.getText().toString()));
		// about 8 s without traffic: a link check, answered on the same connection
		assertNotNull(device.await(5020, 0, 12000));
		assertEquals(1, device.connections());
	}

	@Test
	public void aDeviceThatStopsAnsweringIsDroppedAfterTheLinkCheck() throws Exception {
		device.stop();
		try (ServerSocket mute = new ServerSocket()) {
			mute.setReuseAddress(true);
			// once the stopped device has let go of the port
			until(() -> {
				try {
					mute.bind(new InetSocketAddress("127.0.0.1", 9010));
					return true;
				} catch (BindException e) {
					return false;
				}
			});
			mute.setSoTimeout(10000);
			service = Robolectric.buildService(WebService.class).create();
			Socket link = mute.accept();
			link.setSoTimeout(20000);
			// the login, then one link check about 8 s later; unanswered, the remote closes the link
			long end = System.currentTimeMillis() + 20000;
			while (link.getInputStream().read() >= 0) {
				assertTrue("the dead link is still open", System.currentTimeMillis() < end);
			}
		}
	}

	@Test
	public void pushToTalkSendsTheRecordedVoiceAsMp3() throws Exception {
		MainActivity main = openConsole();
		View talk = main.findViewById(R.id.btn_talk);
		touch(talk, MotionEvent.ACTION_DOWN, 10);
		until(() -> "抢麦成功".equals(main.tv_sound_name.getText().toString()));
		Thread.sleep(1500);
		touch(talk, MotionEvent.ACTION_UP, 10);
		assertEquals("结束对讲", main.tv_sound_name.getText().toString());
		assertNotNull(device.await(5018, 0, 5000));
		assertNotNull(device.await(5024, 0, 0));
		assertTone(device.messages.get(0));
	}

	/** The voice the device got decodes to the microphone's 440 Hz tone. */
	static void assertTone(byte[] mp3) {
		MP3Decoder decoder = new MP3Decoder(3);
		short[] pcm = new short[50000];
		int n = decoder.DecoderAudio(mp3, mp3.length, pcm, pcm.length, 3);
		decoder.reInitDecoder(3);
		assertTrue("samples " + n, n > 11025);
		int crossings = 0;
		for (int i = n - 11025; i < n; i++) {
			crossings += (pcm[i - 1] < 0) != (pcm[i] < 0) ? 1 : 0;
		}
		assertTrue("crossings " + crossings, Math.abs(crossings - 440) < 20);
	}

	@Test
	public void customerServiceCallStreamsLiveVoice() throws Exception {
		MainActivity main = openConsole();
		View serviceButton = main.findViewById(R.id.btn_service);
		touch(serviceButton, MotionEvent.ACTION_DOWN, 10);
		touch(serviceButton, MotionEvent.ACTION_UP, 10);
		until(() -> "客服通话中...".equals(main.tv_sound_name.getText().toString()));
		assertEquals(View.VISIBLE, main.iv_service_status.getVisibility());
		Thread.sleep(1000);
		View talk = main.findViewById(R.id.btn_talk);
		touch(talk, MotionEvent.ACTION_DOWN, 10);
		assertNotNull(device.await(5012, 0, 2000));
		Thread.sleep(1200);
		touch(talk, MotionEvent.ACTION_UP, 10);
		assertNotNull(device.await(5004, 0, 2000));
		assertTone(device.messages.get(0));
		touch(serviceButton, MotionEvent.ACTION_DOWN, 10);
		touch(serviceButton, MotionEvent.ACTION_UP, 10);
		until(() -> main.iv_service_status.getVisibility() == View.GONE);
		assertFalse(device.serviceLive);
	}

	@Test
	public void voiceNavigationAndSongSearchReportTheMissingRecognizer() throws Exception {
		MainActivity main = openConsole();
		for (int id : new int[] { R.id.btn_nav, R.id.btn_sound_search }) {
			int from = device.received.size();
			touch(main.findViewById(id), MotionEvent.ACTION_DOWN, 10);
			assertNotNull(device.await(5023, from, 2000));
			touch(main.findViewById(id), MotionEvent.ACTION_UP, 10);
			// no speech service here: the recognizer ends with an error, told to the device
			assertArrayEquals(new byte[] { 1 }, device.await(5034, from, 2000).payload);
			assertNotNull(device.await(5024, from, 0));
			Thread.sleep(1000);
		}
	}

	@Test
	public void aSpokenDestinationOrSongNameGoesOutWholeOnceTheRecognizerHasItsLastPart() throws Exception {
		MainActivity main = openConsole();
		Field recognizer = MainActivity.class.getDeclaredField("mUSCRecognizer");
		Field listener = USCRecognizer.class.getDeclaredField("listener");
		recognizer.setAccessible(true);
		listener.setAccessible(true);
		USCRecognizerListener speech = (USCRecognizerListener) listener.get(recognizer.get(main));
		int[] ids = { R.id.btn_nav, R.id.btn_sound_search };
		int[] actions = { 5006, 5014 };
		String[][] parts = { { "去", "机场" }, { "音乐", "二" } };
		for (int i = 0; i < ids.length; i++) {
			int from = device.received.size();
			touch(main.findViewById(ids[i]), MotionEvent.ACTION_DOWN, 10);
			speech.onResult(parts[i][0], false);
			touch(main.findViewById(ids[i]), MotionEvent.ACTION_UP, 10);
			speech.onResult(parts[i][1], true);
			String info = JSON.parseObject(device.await(actions[i], from, 2000).text()).getString("info");
			assertEquals(parts[i][0] + parts[i][1], info);
			Thread.sleep(1000);
		}
		assertEquals("去机场", device.destination);
		until(() -> "音乐二".equals(main.tv_sound_name.getText().toString()));
	}

	@Test
	public void mediaKeysPlayPauseSetVolumeAndSkip() throws Exception {
		MainActivity main = openConsole();
		View sound = main.findViewById(R.id.iv_sound);
		int width = main.getResources().getDisplayMetrics().widthPixels;
		touch(sound, MotionEvent.ACTION_DOWN, width / 2);
		touch(sound, MotionEvent.ACTION_UP, width / 2);
		until(() -> CommData.isMediaPlayPause);
		assertEquals(R.drawable.sound_set_play, shadowOf(sound.getBackground()).getCreatedFromResId());
		Thread.sleep(1000);
		touch(sound, MotionEvent.ACTION_DOWN, 10);
		touch(sound, MotionEvent.ACTION_MOVE, 10 + width / 5);
		touch(sound, MotionEvent.ACTION_UP, 10 + width / 5);
		until(() -> device.volume == 70);
		// a tap that does not move adds nothing, and a quick second drag counts from where it starts
		touch(sound, MotionEvent.ACTION_DOWN, 10);
		touch(sound, MotionEvent.ACTION_UP, 10);
		touch(sound, MotionEvent.ACTION_DOWN, 10 + width / 10);
		touch(sound, MotionEvent.ACTION_MOVE, 10 + width / 5);
		touch(sound, MotionEvent.ACTION_UP, 10 + width / 5);
		until(() -> device.volume == 80);
		Thread.sleep(1000);
		touch(main.findViewById(R.id.btn_song_next), MotionEvent.ACTION_DOWN, 10);
		touch(main.findViewById(R.id.btn_song_next), MotionEvent.ACTION_UP, 10);
		until(() -> "音乐二".equals(main.tv_sound_name.getText().toString()));
	}

	@Test
	public void guardServicePairingBroadcastsOpenThePinDialogAndTheDeviceList() throws Exception {
		MainActivity main = openConsole();
		shadowOf(main).clearNextStartedActivities();
		main.sendBroadcast(new Intent("com.renvenix.goloradio.guardservice.ACTION_BLUETOOTH_SETPIN"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent pin = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(BlePairDialogActivity.class.getName(), pin.getComponent().getClassName());
		assertEquals(DevListAct.RESULT_SETPIN, pin.getIntExtra("EXTRA_REQUEST_CODE", 0));
		main.sendBroadcast(new Intent("com.renvenix.goloradio.guardservice.ACTION_BLUETOOTH_NOT_BONDED"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DevListAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void channelKeySwitchesModesAndThenSteps() throws Exception {
		MainActivity main = openConsole();
		View group = main.findViewById(R.id.btn_car_group);
		touch(group, MotionEvent.ACTION_DOWN, 10);
		touch(group, MotionEvent.ACTION_UP, 10);
		until(() -> main.findViewById(R.id.iv_car_goup_near).getVisibility() == View.VISIBLE);
		assertFalse(CommData.isTalkOrNear);
		Thread.sleep(1000);
		touch(group, MotionEvent.ACTION_DOWN, 10);
		touch(group, MotionEvent.ACTION_UP, 10);
		until(() -> CommData.isTalkOrNear);
		Thread.sleep(1000);
		// within 8 s of the switch, "next" steps to my next channel
		touch(main.findViewById(R.id.btn_song_next), MotionEvent.ACTION_DOWN, 10);
		assertEquals(2, device.await(5040, 0, 2000).seq);
		until(() -> digit((ImageView) main.findViewById(R.id.iv_car_goup_number_one)) == R.drawable.s6);
		assertEquals("67890", device.channels.get(device.defaultTid).talkname);
	}
}

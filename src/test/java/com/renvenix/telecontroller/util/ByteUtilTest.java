package com.renvenix.telecontroller.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The little-endian fields that the remote's frames are built from and read back with. */
@RunWith(RobolectricTestRunner.class)
public class ByteUtilTest {

	@Test
	public void fmFrequencyGoesOutLittleEndianAndReadsBack() {
		// SettingFmActivity sends 95.5 MHz as the int 9550 in hundredths.
		byte[] b = ByteUtil.putInt(9550);
		assertArrayEquals(new byte[] { 0x4e, 0x25, 0, 0 }, b);
		assertEquals(9550, ByteUtil.getInt(b));
	}

	@Test
	public void actionCodeAboveOneByteKeepsItsLowByteUnsigned() {
		// 5051 = 0x13BB: the low byte 0xBB is negative as a Java byte.
		assertEquals(5051, ByteUtil.getShort(new byte[] { (byte) 0xBB, 0x13 }));
		assertEquals(-1, ByteUtil.getShort(new byte[] { (byte) 0xFF, (byte) 0xFF }));
	}
}

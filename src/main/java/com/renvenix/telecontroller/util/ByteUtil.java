/*
 * Converts between primitives and little-endian byte arrays, with index 0 holding the lowest byte
 * in each put/get pair, and joins two arrays. ByteParse relies on getShort and getInt to read
 * packet fields. main round-trips a double and prints whether the value came back equal.
 */
package com.renvenix.telecontroller.util;

public class ByteUtil {
	public static void main(String[] args){
		double da = 113.123456789;
		byte[] b = putDouble(da);
		double d = getDouble(b);
		System.out.println(d);
		System.out.println(d == da);
		short c = 120;
		System.out.println("c-->"+putShort(c));
	}
	
	/**
	 * 把short拆分为byte [2]
	 * 
	 * @param x
	 *            拆分 的 short
	 * @return byte[2] 拆分好了的byte数组 第一个为 低位byte ，第二个为高位byte
	 */
	public static byte[] putShort(short x) {
		// For x = 120 this gives {120, 0}; for x = -2 it gives {-2, -1}. The method also prints
		// both bytes.
		byte[] b = new byte[2];
		b[1] = (byte) (x >> 8);
		b[0] = (byte) (x >> 0);
		
		System.out.println("b[0]:"+b[0]+",b[1]:"+b[1]);
		return b;
	}

	/**
	 * 把byte[2]合并成一个short
	 * 
	 * @param b
	 *            合并的byte[2]
	 * @return 合并的short
	 */
	public static short getShort(byte[] b) {
		// The low byte is masked so its sign does not spread into the high bits, while the high
		// byte keeps its sign. Example: {-2, -1} gives (-256) | 254 = -2.
		return (short) (
				(b[1] << 8) //把byte[1] 向左位移8个记录变为高位
				| b[0]&0xff
				);
	}

	public static byte[] putInt(int x) {
		byte[] bb = new byte[4];
		bb[3] = (byte) (x >> 24);
		bb[2] = (byte) (x >> 16);
		bb[1] = (byte) (x >> 8);
		bb[0] = (byte) (x >> 0);
		return bb;
	}

	public static int getInt(byte[] bb) {

		// Each byte is masked to 0 to 255 before shifting, so negative bytes do not set extra
		// bits.
		return (((bb[3]) & 0xff) << 24
			  | ((bb[2]) & 0xff) << 16
			  | ((bb[1]) & 0xff) << 8 
			  | ((bb[0]) & 0xff) << 0
			);
	}

	public static byte[] putLong(long x) {
		byte[] bb = new byte[8];
		bb[7] = (byte) (x >> 56);
		bb[6] = (byte) (x >> 48);
		bb[5] = (byte) (x >> 40);
		bb[4] = (byte) (x >> 32);
		bb[3] = (byte) (x >> 24);
		bb[2] = (byte) (x >> 16);
		bb[1] = (byte) (x >> 8);
		bb[0] = (byte) (x >> 0);
		return bb;
	}

	public static long getLong(byte[] bb) {
		return ((((long) bb[7] & 0xff) << 56)
				| (((long) bb[6] & 0xff) << 48)
				| (((long) bb[5] & 0xff) << 40)
				| (((long) bb[4] & 0xff) << 32)
				| (((long) bb[3] & 0xff) << 24)
				| (((long) bb[2] & 0xff) << 16)
				| (((long) bb[1] & 0xff) << 8) 
				| (((long) bb[0] & 0xff) << 0));
	}

	/**
	 * Writes the char into the first two slots of the caller's array, low byte first; bb must hold
	 * at least two bytes.
	 */
	public static void putChar(byte[] bb, char ch) {
		int temp = (int) ch;
		for (int i = 0; i < 2; i++) {
			bb[i] = new Integer(temp & 0xff).byteValue();
			temp = temp >> 8;
		}
	}

	/**
	 * Adds 256 to negative bytes to read them as unsigned, then combines them as high * 256 + low;
	 * {65, 0} gives 'A'.
	 */
	public static char getChar(byte[] b) {
		int s = 0;
		if (b[1] >= 0)
			s += b[1];
		else
			s += 256 + b[1];
		s *= 256;
		if (b[0] >= 0)
			s += b[0];
		else
			s += 256 + b[0];
		return (char) s;
	}

	public static byte[] putFloat(float x) {
		byte[] bb = new byte[4];
		int l = Float.floatToIntBits(x);
		for (int i = 0; i < bb.length; i++) {
			bb[i] = new Integer(l).byteValue();
			l = l >> 8;
		}
		return bb;
	}

	/**
	 * After each OR, the mask clears the sign-extended upper bits from the previous step, leaving
	 * only the bytes assembled so far; the top byte needs no mask.
	 */
	public static float getFloat(byte[] b) {
		int l;
		l = b[0];
		l &= 0xff;
		l |= ((long) b[1] << 8);
		l &= 0xffff;
		l |= ((long) b[2] << 16);
		l &= 0xffffff;
		l |= ((long) b[3] << 24);
		return Float.intBitsToFloat(l);
	}

	/**
	 * Stores the raw IEEE 754 bits, so getDouble rebuilds the exact same bit pattern.
	 */
	public static byte[] putDouble(double d) {
		byte[] b = new byte[8];
		long l = Double.doubleToLongBits(d);
		for (int i = 0; i < 8; i++) {
			b[i] = new Long(l).byteValue();
			l = l >> 8;
		}
		return b;
	}

	public static double getDouble(byte[] b) {
		long l;
		l = b[0];
		l &= 0xff;
		l |= ((long) b[1] << 8);
		l &= 0xffff; 
		l |= ((long) b[2] << 16);
		l &= 0xffffff;
		l |= ((long) b[3] << 24);
		l &= 0xffffffffl;
		l |= ((long) b[4] << 32);
		l &= 0xffffffffffl;
		l |= ((long) b[5] << 40);
		l &= 0xffffffffffffl;
		l |= ((long) b[6] << 48);
		l &= 0xffffffffffffffl;
		l |= ((long) b[7] << 56);
		return Double.longBitsToDouble(l);
	}
	
	
	/**
	 * Returns array1 followed by array2 in a new array, or null if either is null.
	 */
	public static byte[] byte_array( byte[] array1 ,byte[] array2 ){
		
		
		if( array1 == null || array2 == null ) return null ;
		byte[] array = new byte[array1.length + array2.length] ;
		 System.arraycopy(array1,0,array,0,array1.length);
		 System.arraycopy(array2,0,array,array1.length,array2.length);
		return array ;
		
		
	}
	
}

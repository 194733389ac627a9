package com.caldario.media.libs.utils;

/**
 * Byte forms of values in the track files (little-endian, as the recorder writes them).
 */
public class MUtils {

	public static byte[] getFloat(float value) {
		int bits = Float.floatToIntBits(value);
		return new byte[] {(byte) bits, (byte) (bits >> 8), (byte) (bits >> 16), (byte) (bits >> 24)};
	}

	public static float getFloat(byte[] b) {
		int bits = (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
		return Float.intBitsToFloat(bits);
	}
}

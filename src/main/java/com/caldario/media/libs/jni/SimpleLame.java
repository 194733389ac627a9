/*
 * Static native bindings to the lameMp3 library, loaded when the class initializes; the
 * four-argument init forwards to the native five-argument init with a fixed quality.
 */
package com.caldario.media.libs.jni;

public class SimpleLame
{
  static {
  	System.loadLibrary("lameMp3");
  }

  /**
   * Passes a quality of 7 to the native init; the other arguments go through unchanged.
   */
  public static void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate)
  {
    init(inSampleRate, outChannel, outSampleRate, outBitrate, 7);
  }

  public static native void close();

  public static native int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3Buffer);

  public static native int flush(byte[] mp3Buffer);

  public static native void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality);
}

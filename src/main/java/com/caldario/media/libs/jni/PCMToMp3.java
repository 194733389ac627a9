/*
 * Declares static native entry points backed by the lameMp3 library, which is loaded once when the
 * class initializes.
 */
package com.caldario.media.libs.jni;

public class PCMToMp3 {
	static {
    	System.loadLibrary("lameMp3");
    }
	
	public native static String getVersion();
	public native static void convert1(String pcm, String mp3,int chanel,int samplerate,int mode,int quality,int bRate);
	public native static void convert2(String pcm, String mp3,int brate,int sampleRate);
}

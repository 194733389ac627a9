/*
 * Encodes one second of a 440 Hz sine tone to MP3 twice through the native LAME bindings. The
 * first pass streams it in 1600-sample chunks through SimpleLame's init, encode, flush and close.
 * The second converts a raw little-endian PCM file with PCMToMp3.convert2. Both outputs must look
 * like MP3 and have a plausible size.
 */
package com.obsavik.epaper.jobs.library;

import static org.junit.Assert.assertTrue;

import com.caldario.media.libs.jni.PCMToMp3;
import com.caldario.media.libs.jni.SimpleLame;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** Under Robolectric only because the JVM loads the native LAME glue into one class loader, the sandbox's, which the recorders use too. */
public class Mp3EncodingTest extends com.obsavik.epaper.jobs.JobTest {
    private static short[] tone(int rate, int samples) {
        short[] pcm = new short[samples];
        // An amplitude of 8000 stays well inside the 16-bit range; at 16000 samples a second, one
        // 440 Hz cycle is about 36 samples.
        for (int i = 0; i < samples; i++) pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate));
        return pcm;
    }

    private static boolean startsWithFrame(byte[] mp3) {
        // An MP3 frame header starts with eleven set sync bits: all of the first byte and the top
        // three bits of the second.
        return mp3.length > 4 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0;
    }

    @Test
    public void pcmIsEncodedIntoMp3FramesBothStreamingAndFromAFile() throws Exception {
        short[] pcm = tone(16000, 16000);
        SimpleLame.init(16000, 1, 16000, 32);
        // Sized by LAME's worst-case rule of 1.25 bytes per sample plus 7200; for 16000 samples
        // that is 27200 bytes.
        byte[] buf = new byte[(int) (7200 + pcm.length * 1.25)];
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        // 16000 is a multiple of 1600, so copyOfRange never pads the last chunk with zeros.
        for (int off = 0; off < pcm.length; off += 1600) {
            short[] part = java.util.Arrays.copyOfRange(pcm, off, off + 1600);
            // The same chunk goes in as both left and right; encode returns how many bytes it
            // wrote into buf.
            mp3.write(buf, 0, SimpleLame.encode(part, part, part.length, buf));
        }
        // flush writes out the frames still buffered; without it the stream would end short.
        mp3.write(buf, 0, SimpleLame.flush(buf));
        SimpleLame.close();
        byte[] stream = mp3.toByteArray();
        assertTrue(startsWithFrame(stream));
        // one second at 32 kbit/s is about 4 kB
        assertTrue(String.valueOf(stream.length), stream.length > 3000 && stream.length < 6000);

        File dir = Files.createTempDirectory("mp3").toFile();
        File raw = new File(dir, "tone.pcm"), out = new File(dir, "tone.mp3");
        // Two bytes per sample, little-endian, as raw 16-bit PCM.
        ByteBuffer bytes = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short s : pcm) bytes.putShort(s);
        Files.write(raw.toPath(), bytes.array());
        PCMToMp3.convert2(raw.getPath(), out.getPath(), 32, 16000);
        byte[] file = Files.readAllBytes(out.toPath());
        // The file may begin with an ID3 tag instead of a frame.
        assertTrue(file.length > 3000 && (startsWithFrame(file) || new String(file, 0, 3).equals("ID3")));
    }

}

package com.caldario.media.libs.media.mode;

import java.nio.ByteBuffer;

/**
 * A record of the track file: written to bytes with format, read back with transform.
 */
public interface ITrack {
	byte[] format();

	ITrack transform(ByteBuffer buffer);
}

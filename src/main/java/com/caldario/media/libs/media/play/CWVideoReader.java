/*
 * Reads Track.cwdt from a data folder on a background thread and parses it into TrackBase frames,
 * which are queued in a list that consumers drain with getFrame. run reads the file in 1024-byte
 * chunks into a buffer sized to the whole file. After each chunk, readData parses every complete
 * record between lastPosition and curPosition, starting with a header the first time. The tracks
 * list is both the lock and the wait/notify channel. The reader waits once 1000 frames are queued,
 * and getFrame or stop wakes it. setData must come before start, because run opens dataSource.
 */
package com.caldario.media.libs.media.play;

import com.caldario.libs.utils.CWLog;
import com.caldario.media.libs.media.mode.Timestamp;
import com.caldario.media.libs.media.mode.TrackBase;
import com.caldario.media.libs.media.mode.TrackCls;
import com.caldario.media.libs.media.mode.TrackHeader;
import com.caldario.media.libs.media.mode.TrackMouse;
import com.caldario.media.libs.media.mode.TrackPhoto;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class CWVideoReader implements Runnable {
	private List<TrackBase> tracks;
	private int lastPosition;
	private Thread readThread;
	private boolean stop;
	private OnReaderListener mReaderListener;
	private boolean readWait;
	private String dataSource;
	private int frame;
	private boolean isReaded;
	private boolean isFirstRead = true;
	private int curPosition;
	private int total;

	public CWVideoReader(OnReaderListener listener) {
		this.mReaderListener = listener;
		frame = TrackBase.FRAME + TrackBase.TIME_STAMP;
	}

	public void start() {
		stop = false;
		isReaded = false;
		isFirstRead = true;
		if (tracks != null) {
			synchronized (tracks) {
				if (readWait)
					tracks.notify();
			}
		}
		// Drops any frames left from a previous run; a new thread starts only when readThread is
		// null, and a reader still running parses again from the header, as isFirstRead is set.
		release();
		tracks = new LinkedList<TrackBase>();
		total = 0;
		if (readThread == null) {
			readThread = new Thread(this);
			readThread.start();
		}
	}

	public boolean isReaded() {
		return isReaded;
	}

	/**
	 * Takes effect only for a reader thread started after this call.
	 */
	public void setData(String path) {
		isReaded = false;
		dataSource = path;
	}

	/**
	 * Removes frames in file order. The first isEmpty check skips locking when nothing is queued,
	 * and the second repeats it under the lock. fre is only logged.
	 */
	public TrackBase getFrame(int fre) {
		if (tracks == null || tracks.isEmpty())
			return null;
		TrackBase base;
		synchronized (tracks) {
			if (tracks.isEmpty())
				return null;
			base = tracks.remove(0);
			// Wakes a waiting reader once the queue drains to 250 frames, so it refills toward
			// 1000.
			if (tracks.size() <= 250 && readWait)
				tracks.notify();
		}
		CWLog.i("debug", "------frame:" + fre + "    size:" + tracks.size()
				+ "      readWait:" + readWait);
		return base;
	}

	/**
	 * Each record is one type byte, a two-byte length and length bytes of payload.
	 */
	private void readData(ByteBuffer buffer) {
		// unknown frame types are skipped
		TrackBase base = null;
		if (isFirstRead) {
			buffer.position(0);
			TrackHeader header = new TrackHeader();
			header.transform(buffer);
			if (mReaderListener != null)
				mReaderListener.readHeader(header);
			lastPosition = header.getStructSize();
			isFirstRead = false;
			CWLog.d("debug", "------recTime:" + header.getRecTime());
		}

		// Parsing resumes at the first byte not yet consumed by a whole record.
		buffer.position(lastPosition);

		// Needs at least four unparsed bytes before it tries a record.
		while (lastPosition < curPosition
				&& curPosition - lastPosition > 3) {
			// remaining() counts to the end of the whole buffer, which is the file size, not to
			// curPosition.
			if (buffer.remaining() == 4)
				break;
			byte frameType = buffer.get();

			short length = buffer.getShort();

			if (frameType == 0 && length == 0 && buffer.remaining() == 1) {
				break;
			}

			// If the payload has not fully arrived, returns without advancing lastPosition, so the
			// record is parsed again on the next chunk. For example, with lastPosition 100,
			// curPosition 150 and length 60, 47 < 60, so it waits.
			if (curPosition - (lastPosition + 3) < length) {
				return;
			}

			lastPosition += 3;

			base = null;
			switch (frameType) {
			case TrackBase.TRACK_ACTION_CLS:
				base = new TrackCls();
				break;
			case TrackBase.TRACK_ACTION_MOUSE:
				base = new TrackMouse();
				break;
			case TrackBase.TRACK_ACTION_TIME_STAMP:
				base = new Timestamp();
				break;
			case 3:
				base = new TrackPhoto();
				((TrackPhoto) base).setData(dataSource);
				break;
			}
			// lastPosition moves by the declared length whatever transform consumes. The next
			// get() reads from the buffer's position after transform.
			lastPosition += length;

			if (base == null) {
				buffer.position(lastPosition);
				continue;
			}
			// Counts the queued frames only, so getMaxFrame matches what getFrame hands out.
			total++;
			CWLog.i("debug", "------total:" + total);
			TrackBase finalBase = base.transform(buffer).setRecord(false);
			
			synchronized (tracks) {
				tracks.add(finalBase);
			}
		}

	}

	public int getMaxFrame() {
		return total;
	}

	/**
	 * Tries to open the file three times. It calls error() after each failed attempt and once more
	 * if all three fail.
	 */
	@Override
	public void run() {
		FileInputStream inputStream = null;
		lastPosition = 0;
		curPosition = 0;
		for (int i = 0; i < 3; i++) {
			try {
				inputStream = new FileInputStream(dataSource + "/Track.cwdt");
			} catch (FileNotFoundException e2) {
				CWLog.d("debug", "------error1");
				if (mReaderListener != null)
					mReaderListener.error();
				e2.printStackTrace();
				inputStream = null;
				continue;
			}
			break;
		}
		if (inputStream == null) {
			if (mReaderListener != null)
				mReaderListener.error();
		}
		else {
		
		byte[] buff = new byte[1024];
		try {
			// available() is taken as the file length, so the buffer holds the whole file. A read
			// past that size throws and is reported through error().
			int totalLen = inputStream.available();
			CWLog.d("debug", "------totalLen:" + totalLen);

			ByteBuffer buffer = ByteBuffer.allocate(totalLen);
			CWLog.d("debug", "------stop:" + stop);
			while (true) {
				int readLen = inputStream.read(buff);

				// An end of file or a stop both end the loop and mark the data as read.
				if (readLen > 0 && !stop) {
					buffer.position(curPosition);
					buffer.put(buff, 0, readLen);
					curPosition += readLen;
					readData(buffer);
					CWLog.d("debug", "------read");
					synchronized (tracks) {
						// Waiting releases the tracks lock so getFrame can drain the queue.
						if (tracks.size() >= 1000) {
							readWait = true;
							CWLog.i("debug", "------wait");
							tracks.wait();
							CWLog.i("debug", "------notify");
							readWait = false;
						}
					}
				}
				else {
					CWLog.d("debug", "------readed");
					isReaded = true;
					break;
				}
			}
		} catch (Exception e) {
			if (mReaderListener != null)
				mReaderListener.error();
			e.printStackTrace();
		}finally{
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		}
		// Clearing readThread lets the next start() create a new thread.
		readThread = null;
	}

	public interface OnReaderListener {
		public void readHeader(TrackHeader header);

		public void error();
	}

	/**
	 * Wakes a waiting reader so it reads one more chunk, sees stop and exits.
	 */
	public void stop() {
		CWLog.d("debug", "------stop true");
		stop = true;
		synchronized (tracks) {
			if (readWait)
				tracks.notify();
		}
	}

	/**
	 * Releases each queued frame. After this, getFrame returns null until start() creates a new
	 * list.
	 */
	public void release() {
		if (tracks != null) {
			for (TrackBase base : tracks)
				base.release();
			tracks.clear();
			tracks = null;
		}
	}
}

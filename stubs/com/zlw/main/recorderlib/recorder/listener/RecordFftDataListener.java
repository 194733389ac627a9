// Stand-in for the ZlwAudioRecorder library: told the spectrum magnitudes of each recorded block, on the main thread.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordFftDataListener {
    void onFftData(byte[] data);
}

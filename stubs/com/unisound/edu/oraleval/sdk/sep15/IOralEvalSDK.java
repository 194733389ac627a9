// Stand-in for the Unisound oral evaluation SDK: one evaluation session and the callbacks it makes.
package com.unisound.edu.oraleval.sdk.sep15;

public interface IOralEvalSDK {
    void stop();

    String getLog();

    enum EndReason {
        UserAction, AudioEnd
    }

    final class OfflineSDKError {
        public final int errno;

        public OfflineSDKError(int errno) {
            this.errno = errno;
        }
    }

    interface ICallback {
        void onStart(IOralEvalSDK sdk, int state);

        void onVolume(IOralEvalSDK sdk, int volume);

        void onAudioData(IOralEvalSDK sdk, byte[] audioData, int start, int length);

        void onOpusData(IOralEvalSDK sdk, byte[] audioData, int start, int length);

        void onAsyncResult(IOralEvalSDK sdk, String result);

        void onCancel();

        void onStartOralEval();

        void onStop(IOralEvalSDK sdk, String jsonResult, boolean cacheUploadSucceeded, String errorDescription, EndReason reason);

        void onError(IOralEvalSDK sdk, SDKError error, OfflineSDKError offlineSDKError);
    }
}

// Stand-in for the AWS SDK (S3 storage service not available here); TransferObserver of one upload: its id,
// key and final state, reported to the listener once TransferUtility posts the result.
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {

    private final int id;
    private final String key;
    private final TransferState state;
    private TransferListener listener;

    TransferObserver(int id, String key, TransferState state) {
        this.id = id;
        this.key = key;
        this.state = state;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    public String getKey() {
        return key;
    }

    void report() {
        if (listener != null) {
            listener.onStateChanged(id, state);
        }
    }
}

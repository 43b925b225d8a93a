// Stand-in for the AWS SDK (S3 storage service not available here); TransferObserver of one upload: its id,
// key and listener; its final state is reported to the listener once TransferUtility posts the result.
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {

    private final int id;
    private final String key;
    private TransferListener listener;

    TransferObserver(int id, String key) {
        this.id = id;
        this.key = key;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    public String getKey() {
        return key;
    }

    void report(TransferState state) {
        if (listener != null) {
            listener.onStateChanged(id, state);
        }
    }
}

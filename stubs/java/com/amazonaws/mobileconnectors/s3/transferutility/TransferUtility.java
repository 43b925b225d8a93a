// Stand-in for the AWS SDK (S3 storage service not available here); TransferUtility stores each upload
// as a copy of the file in a local folder (files/s3/<bucket>/<key> of the context) and reports
// COMPLETED (FAILED for a missing or unreadable file), posted on the main looper as the real
// asynchronous transfer would.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

public class TransferUtility {

    private static int nextId = 1;

    private final Context context;

    private TransferUtility(Context context) {
        this.context = context;
    }

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver upload(String bucket, String key, File file, ObjectMetadata metadata,
                                   CannedAccessControlList cannedAcl) {
        TransferState state = TransferState.FAILED;
        if (file != null && file.isFile()) {
            try {
                FileUtils.copyFile(file, new File(context.getFilesDir(), "s3/" + bucket + "/" + key));
                state = TransferState.COMPLETED;
            } catch (IOException e) {
                state = TransferState.FAILED;
            }
        }
        final TransferObserver observer;
        synchronized (TransferUtility.class) {
            observer = new TransferObserver(nextId++, key, state);
        }
        new Handler(Looper.getMainLooper()).post(observer::report);
        return observer;
    }

    public boolean deleteTransferRecord(int id) {
        return true;
    }

    public static class Builder {
        private Context context;

        private Builder() {
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder s3Client(AmazonS3Client s3Client) {
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility(context);
        }
    }
}

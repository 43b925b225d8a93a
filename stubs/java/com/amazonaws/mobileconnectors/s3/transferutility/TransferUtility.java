// Stand-in for the AWS SDK (S3 storage service not available here); TransferUtility sends each upload's
// bytes by HTTP PUT to the S3 client's endpoint + key (stubs/server keeps them there), off the main
// thread, and reports COMPLETED when the server took them, FAILED otherwise (also for a missing
// file), posted on the main looper as the real asynchronous transfer would.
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class TransferUtility {

    private static int nextId = 1;

    private final AmazonS3Client s3Client;

    private TransferUtility(AmazonS3Client s3Client) {
        this.s3Client = s3Client;
    }

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver upload(String bucket, String key, File file, ObjectMetadata metadata,
                                   CannedAccessControlList cannedAcl) {
        final TransferObserver observer;
        synchronized (TransferUtility.class) {
            observer = new TransferObserver(nextId++, key);
        }
        new Thread(() -> {
            TransferState state = put(key, file) ? TransferState.COMPLETED : TransferState.FAILED;
            new Handler(Looper.getMainLooper()).post(() -> observer.report(state));
        }).start();
        return observer;
    }

    /** Sends the file's bytes to the client's endpoint + key; true when the server took them. */
    private boolean put(String key, File file) {
        if (file == null || !file.isFile()) return false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(s3Client.getEndpoint() + key).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            connection.setRequestProperty("Content-Type", type == null ? "application/octet-stream" : type);
            try (OutputStream out = connection.getOutputStream()) {
                FileUtils.copyFile(file, out);
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code / 100 == 2;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean deleteTransferRecord(int id) {
        return true;
    }

    public static class Builder {
        private AmazonS3Client s3Client;

        private Builder() {
        }

        public Builder context(Context context) {
            return this;
        }

        public Builder s3Client(AmazonS3Client s3Client) {
            this.s3Client = s3Client;
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility(s3Client);
        }
    }
}

/*
 * Uploads local files to an S3 bucket through TransferUtility and reports each result as a public
 * URL built from the s3 string resource. The constructor builds a client that uses Cognito cached
 * credentials, transfer acceleration and that same resource as its endpoint. A single-file upload
 * reports through a transfer-state listener. A list upload chains single uploads one after another
 * and keeps its progress in the uploadedCount and uploadedUrls fields.
 */
package app.misc;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.talralix.pickit.R;

import config.AwsConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads files to a fixed S3 bucket and reports a public URL for each upload, under the s3
 * resource's address.
 */
public class S3Uploader {

    public interface UploadCallback {
        void onResponse(boolean isSuccess, String url);
    }

    public interface ListUploadCallback {
        void onResponse(List<String> urlList);
    }

    private Context context;
    private TransferUtility transferUtility;

    /**
     * Index of the next file in the running list upload and the URLs collected so far; both are
     * reset whenever a list upload starts and are shared by every list upload on this instance.
     */
    private int uploadedCount = 0;
    private List<String> uploadedUrls = new ArrayList<>();

    public S3Uploader(Context context) {
        this.context = context;
        transferUtility = TransferUtility.builder()
                .context(context)
                .s3Client(createS3Client(context)).build();
    }

    private CognitoCachingCredentialsProvider createCredentialsProvider(Context context) {
        return new CognitoCachingCredentialsProvider(
                context,
                "YOUR_IDENTITY_POOL_ID",
                AwsConfig.REGION
        );
    }

    private AmazonS3Client createS3Client(Context context) {
        AmazonS3Client client = new AmazonS3Client(
                createCredentialsProvider(context),
                Region.getRegion(AwsConfig.REGION)
        );
        client.setS3ClientOptions(
                S3ClientOptions.builder().setAccelerateModeEnabled(true).build()
        );
        // The endpoint and the public URL prefix both come from the same s3 string resource.
        client.setEndpoint(context.getString(R.string.s3));

        return client;
    }

    public void upload(String fileName, String filePath, UploadCallback callback) {

        if (this.context == null) {
            return;
        }

        File file = new File(filePath);
        // The object key is fileName and the ACL is public-read, so the returned URL can be
        // fetched without credentials.
        TransferObserver observer = transferUtility.upload(
                "example-image-bucket",
                fileName,
                file,
                new ObjectMetadata(),
                CannedAccessControlList.PublicRead
        );
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {

                // Failed, canceled and pending-cancel states delete the transfer record and report
                // false with an empty URL; other intermediate states report nothing.
                if (state == TransferState.FAILED
                        || state == TransferState.CANCELED || state == TransferState.PENDING_CANCEL) {
                    // 전송 실패
                    transferUtility.deleteTransferRecord(id);
                    callback.onResponse(false, "");
                } else if(state == TransferState.COMPLETED) {
                    // 전송 완료
                    String url = context.getString(R.string.s3) + observer.getKey();
                    callback.onResponse(true, url);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) { }

            @Override
            public void onError(int id, Exception ex) {
                // The state then changes to FAILED, which reports the failure once.
                ex.printStackTrace();
            }
        });
    }

    public void upload(List<String> fileNames, List<String> filePaths, ListUploadCallback callback) {
        if (this.context == null) {
            return;
        }

        // Files go up one at a time: each success appends its URL and starts the next, so URLs
        // come back in input order, and the first failure reports an empty list and ends the
        // chain. fileNames must not be empty, since the first get would throw, and filePaths needs
        // at least as many entries.
        uploadedCount = 0;
        uploadedUrls = new ArrayList<>();
        upload(fileNames.get(uploadedCount), filePaths.get(uploadedCount), new UploadCallback() {
            @Override
            public void onResponse(boolean isSuccess, String url) {
                if (!isSuccess) {
                    callback.onResponse(new ArrayList<>());
                    return;
                }

                uploadedCount++;
                uploadedUrls.add(url);
                if (uploadedCount >= fileNames.size()) {
                    callback.onResponse(uploadedUrls);
                } else {
                    // Passing this hands the same anonymous callback on, so it handles every later
                    // file too.
                    upload(
                            fileNames.get(uploadedCount),
                            filePaths.get(uploadedCount),
                            this
                    );
                }
            }
        });


    }
}

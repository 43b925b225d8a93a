// Stand-in for the AWS SDK (S3 storage service not available here); AmazonS3Client only carries its
// settings, among them the endpoint that TransferUtility sends the uploads to.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client {

    private S3ClientOptions clientOptions;
    private String endpoint;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider, Region region) {
    }

    public void setS3ClientOptions(S3ClientOptions clientOptions) {
        this.clientOptions = clientOptions;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getEndpoint() {
        return endpoint;
    }
}

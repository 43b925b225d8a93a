// Stand-in for the AWS SDK (S3 storage service not available here); TransferState: the states the app checks.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    COMPLETED,
    FAILED,
    CANCELED,
    PENDING_CANCEL
}

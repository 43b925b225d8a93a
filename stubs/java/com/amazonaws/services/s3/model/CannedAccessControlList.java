// Stand-in for the AWS SDK (S3 storage service not available here); CannedAccessControlList names the ACL
// of an upload (not applied to the local copy).
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    PublicRead
}

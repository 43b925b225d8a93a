// Stand-in for the AWS SDK (S3 storage service not available here); ObjectMetadata of an upload (empty).
package com.amazonaws.services.s3.model;

public class ObjectMetadata {
}

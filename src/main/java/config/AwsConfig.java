package config;

import com.amazonaws.regions.Regions;

/**
 * Settings of the AWS services the app uploads to.
 */
public class AwsConfig {

    /**
     * Region of the Cognito identity pool and of the S3 bucket.
     */
    public static final Regions REGION = Regions.AP_NORTHEAST_2;
}

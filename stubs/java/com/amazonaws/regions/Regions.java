// Stand-in for the AWS SDK (S3 storage service not available here); Regions names AWS regions.
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1,
    US_WEST_2,
    EU_WEST_1,
    AP_NORTHEAST_1,
    AP_NORTHEAST_2,
    AP_SOUTHEAST_1
}

// Stand-in for the AWS SDK (S3 storage service not available here); CognitoCachingCredentialsProvider
// only carries the identity pool id and region; no credentials are fetched.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}

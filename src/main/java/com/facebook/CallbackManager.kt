package com.facebook

import android.content.Intent
import com.facebook.internal.CallbackManagerImpl

/**
 * Callers get an instance from Factory.create and pass each activity result to onActivityResult.
 */
interface CallbackManager {

    /**
     * Called when an activity is completed.
     *
     * @param requestCode   the request code being used for the activity
     * @param resultCode    the result code for the activity
     * @param data          the result data
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        /**
         * Lets Java callers write CallbackManager.Factory.create() without INSTANCE; each call
         * returns a new instance.
         */
        @JvmStatic
        fun create(): CallbackManager = CallbackManagerImpl()
    }

    /**
     * Holds the parameters of an activity result.
     */
    data class ActivityResultParameters(
        // The request code being used for the activity.
        val requestCode: Int,
        // The result code for the activity
        val resultCode: Int,
        // The result data for the activity.
        val data: Intent?
    )
}

/*
 * Retrofit declarations for signing in by email and password or by Facebook id, registering, and
 * requesting a password reset. The sign-in and register calls post fields that identify the
 * device: gcm_id, a uuid, the app version code and an OS tag. DEVICE_OS_ANDROID provides a ready
 * value for that tag.
 */
package api;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import app.network.model.LoginResponse;

public interface AuthApi {

    /**
     * Interface fields are implicitly public static final, so this is a shared constant.
     */
    String DEVICE_OS_ANDROID = "A";

    /**
     * Every method here that takes Field fields also carries FormUrlEncoded. Keep that pairing when adding
     * fields.
     */
    @FormUrlEncoded
    @POST("api/auth/login/facebook")
    Call<LoginResponse> doFacebookLogin(
            @Field("facebook_id") String fbUserId,
            @Field("email") String email,
            @Field("gcm_id") String gcmId,
            @Field("uuid") String uuid,
            @Field("version_code") int versionCode,
            @Field("device_os") String device_os
    );

    /**
     * All results here decode into LoginResponse through the Gson converter that ApiClient
     * installs.
     */
    @FormUrlEncoded
    @POST("api/auth/login")
    Call<LoginResponse> doLogin(
            @Field("email") String email,
            @Field("password") String password,
            @Field("gcm_id") String gcmId,
            @Field("uuid") String uuid,
            @Field("version_code") int versionCode,
            @Field("device_os") String device_os
    );

    /**
     * Unlike its siblings, email goes on Query and there is no FormUrlEncoded.
     */
    @PUT("api/auth/password/reset")
    Call<LoginResponse> doPasswordReset(
            @Query("email") String email
    );

    /**
     * Retrofit leaves out a Field whose value is null, so registration can omit either facebook_id
     * or password.
     */
    @FormUrlEncoded
    @POST("api/user")
    Call<LoginResponse> doRegister(
            @Field("facebook_id") String facebookId,
            @Field("email") String email,
            @Field("password") String password,
            @Field("gcm_id") String gcmId,
            @Field("uuid") String uuid,
            @Field("version_code") int versionCode,
            @Field("device_os") String device_os
    );
}

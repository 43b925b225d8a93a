/*
 * Declares reading a user's settings, setting notifications with an int status, logging out and
 * requesting email authentication. Logout and the email request post with no body.
 */
package api;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import app.network.model.NotificationSettings;
import app.network.response.UserProfile;

public interface UserSettingApi {

    @GET("api/user/{userId}/setting")
    Call<NotificationSettings> doGetUserSetting(@Path("userId") int userId);

    @FormUrlEncoded
    @POST("api/user/{userId}/notification")
    Call<NotificationSettings> doSetUserNotification(@Path("userId") int userId, @Field("notification") int status);

    @POST("api/user/{userId}/logout")
    Call<UserProfile> doLogout(@Path("userId") int userId);

    /**
     * Returns Call<Object>, so any reply arrives as untyped Gson values.
     */
    @POST("api/user/{userId}/email/auth")
    Call<Object> doRequestEmailAuth(@Path("userId") int userId);

}

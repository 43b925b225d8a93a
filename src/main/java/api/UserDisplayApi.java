/*
 * Declares reading and saving a user's display, liking and unliking it, and saving its message.
 * The save calls post form fields and return DisplayDetail. Like and unlike share one path, differ
 * only by POST and DELETE, and return DisplayStatus.
 */
package api;

import retrofit2.Call;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import app.network.model.DisplayDetail;
import app.network.model.DisplayStatus;

public interface UserDisplayApi {
    @GET("api/user/{userId}/display")
    Call<DisplayDetail> doGetUserDisplay(
            @Path("userId") int userId
    );

    /**
     * objects and bgColor are plain strings, so the caller must serialize any structured layout
     * before the call.
     */
    @FormUrlEncoded
    @POST("api/user/{userId}/display")
    Call<DisplayDetail> doSaveUserDisplay(
            @Path("userId") int userId,
            @Field("objects") String objects,
            @Field("bgColor") String bgColor
    );

    @POST("api/user/{userId}/display/like")
    Call<DisplayStatus> doLike(
            @Path("userId") int userId
    );

    @DELETE("api/user/{userId}/display/like")
    Call<DisplayStatus> doUnlike(
            @Path("userId") int userId
    );

    @FormUrlEncoded
    @POST("api/user/{userId}/display/message")
    Call<DisplayDetail> doSaveUserDisplayMessage(
            @Path("userId") int userId,
            @Field("message") String message
    );

}

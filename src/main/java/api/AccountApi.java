/*
 * Retrofit declarations for reading a user's profile, setting it from form fields, and deleting
 * the user resource. Each method only builds a Call, and nothing is sent until the caller executes
 * or enqueues it.
 */
package api;

import retrofit2.Call;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import app.network.model.ContactRequest;
import app.network.response.UserProfile;

public interface AccountApi {

    @GET("api/user/{userId}/profile")
    Call<ContactRequest> doGetUserProfile(@Path("userId") int userId);

    /**
     * Each Field value is form-encoded into the POST body, and userId fills the path placeholder.
     */
    @FormUrlEncoded
    @POST("api/user/{userId}/profile/set")
    Call<ContactRequest> doSetUserProfile(@Path("userId") int userId,
                                   @Field("name") String name,
                                   @Field("tel") String tel,
                                   @Field("message") String message,
                                   @Field("email") String email);
    /**
     * Same path as UserApi.doGetUser, with DELETE instead of GET.
     */
    @DELETE("api/user/{userId}")
    Call<UserProfile> doDeactivateAccount(@Path("userId") int userId);
}

/*
 * Declares reading a user, their paged collections, the cards of one collection and their coin
 * balance, and posting a profile picture as a form field.
 */
package api;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import app.network.model.CardsResponse;
import app.network.model.CollectionResponse;
import app.network.response.UserProfile;

public interface UserApi {
     /**
      * The user and collections calls decode into the CollectionResponse from app.network.model,
      * not the one with the same name in app.network.response.
      */
     @GET("api/user/{userId}")
     Call<CollectionResponse> doGetUser(@Path("userId") int user_id);

     @GET("api/user/{userId}/collections")
     Call<CollectionResponse> doGetUserCollections(@Path("userId") int user_id, @Query("page") int page_no,  @Query("page_count") int page_count);

     @GET("api/user/{userId}/collections/{collectionId}/cards")
     Call<CardsResponse> doGetUserCollectionCards(@Path("userId") int userId, @Path("collectionId") int collectionId);

     @GET("api/user/{userId}/coin")
     Call<UserProfile> doGetUserCoin(@Path("userId") int userId);

     /**
      * picture is a single string field, so any image must be turned into text before the call.
      */
     @FormUrlEncoded
     @POST("api/user/{userId}/profile/picture")
     Call<CollectionResponse> doPostProfilePicture(@Path("userId") int userId, @Field("picture") String picture);

}

/*
 * Declares fetching one pack for a user and buying it within a collection. The purchase posts
 * card_count as a form field, and its reply decodes as DrawResult.
 */
package api;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import app.network.response.DrawResult;
import app.network.response.PackResponse;

public interface PackApi {

    @GET("api/user/{userId}/store/packs/{packId}")
    Call<PackResponse> doGetPack(
            @Path("userId") int userId,
            @Path("packId") int packId
    );

    /**
     * The three ids are matched to path placeholders by name, not by position.
     */
    @FormUrlEncoded
    @POST("api/user/{userId}/collection/{collectionId}/packs/{packId}/purchase")
    Call<DrawResult> doPurchase(
            @Path("userId") int userId,
            @Path("collectionId") int collectionId,
            @Path("packId") int packId,
            @Field("card_count") int cardCount
    );
}

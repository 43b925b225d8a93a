/*
 * Declares a paged GET of one user's display cards, decoded into DrawConfig.
 */
package api;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import app.network.response.DrawConfig;

public interface DisplayCardsApi {

    @GET("api/user/{userId}/display/cards")
    Call<DrawConfig> doGetMyCards(@Path("userId") int userId, @Query("page") int pageNo);
}

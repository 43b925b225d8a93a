/*
 * Declares a paged ranking list for a user, with page number and page size sent as query
 * parameters.
 */
package api;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import app.network.model.RankResponse;

public interface RankApi {

    @GET("api/user/{userId}/ranks")
    Call<RankResponse> doGetRanks(
      @Path("userId") int userId,
      @Query("page") int page,
      @Query("page_count") int countPerPage
    );

}

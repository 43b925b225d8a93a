/*
 * Declares a paged GET of one user's coin history, with the page number sent as a query parameter.
 */
package api;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import app.network.response.CoinHistoryResponse;

public interface CoinHistoryApi {

    @GET("api/user/{userId}/coin/history")
    Call<CoinHistoryResponse> doGetHistories(@Path("userId") int user_id, @Query("page") int page);

}

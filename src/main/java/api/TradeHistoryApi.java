/*
 * Declares reading one trade history entry of a user and hiding it with DELETE on the same path.
 */
package api;

import retrofit2.Call;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;

import app.network.response.CardIssueResponse;

public interface TradeHistoryApi {

    /**
     * Uses the same path as StoreCardApi.doGetCardByTradeHistoryId.
     */
    @GET("api/user/{userId}/store/trade/history/{tradeHistoryId}")
    Call<CardIssueResponse> doGetHistory(
            @Path("userId") int userId,
            @Path("tradeHistoryId") int tradeHistoryId
    );


    @DELETE("api/user/{userId}/store/trade/history/{tradeHistoryId}")
    Call<CardIssueResponse> doHideHistory(
            @Path("userId") int userId,
            @Path("tradeHistoryId") int tradeHistoryId
    );
}

/*
 * Declares card trade actions for a user. These fetch a tradable card by card id or by trade
 * history id, list an issued card for sale at a coin price, withdraw it, and buy a listing. Every
 * call decodes into CardIssueResponse.
 */
package api;

import retrofit2.Call;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import app.network.response.CardIssueResponse;

public interface StoreCardApi {

    @GET("api/user/{userId}/store/trade/cards/{cardId}")
    Call<CardIssueResponse> doGetCard(@Path("userId") int userId, @Path("cardId") int cardId);

    @GET("api/user/{userId}/store/trade/history/{tradeHistoryId}")
    Call<CardIssueResponse> doGetCardByTradeHistoryId(@Path("userId") int userId, @Path("tradeHistoryId") int tradeHistoryId);

    /**
     * The price is sent as the form field COIN_PRICE, which is upper case, unlike the other field
     * names.
     */
    @FormUrlEncoded
    @POST("api/user/{userId}/store/trade/card_issued/{cardIssuedId}")
    Call<CardIssueResponse> doSellCard(
            @Path("userId") int userId,
            @Path("cardIssuedId") int cardIssuedId,
            @Field("COIN_PRICE") int price
    );

    /**
     * Same path as doSellCard, differing only by DELETE in place of FormUrlEncoded and POST.
     */
    @DELETE("api/user/{userId}/store/trade/card_issued/{cardIssuedId}")
    Call<CardIssueResponse> doStopSellingCard(@Path("userId") int userId, @Path("cardIssuedId") int cardIssuedId
    );

    /**
     * Buying identifies the listing by trade history id alone, with no user in the path.
     */
    @POST("api/store/trade/history/{tradeHistoryId}/purchase")
    Call<CardIssueResponse> doBuyCard(
            @Path("tradeHistoryId") int tradeHistoryId
    );
}

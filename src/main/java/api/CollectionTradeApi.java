/*
 * Retrofit declarations for the card trading store. They cover collection listings, the user's
 * tradable, on-sale and sold-out cards, the filtered on-sale market, text and tag searches, and
 * the trade main screen. Lists are paged by a page query parameter. The search and main calls
 * return Call<Object>, so Gson hands back generic maps and lists that callers must unpack
 * themselves.
 */
package api;

import java.util.ArrayList;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import app.network.response.CollectionResponse;
import app.network.response.MarketCardsResponse;

public interface CollectionTradeApi {

    /**
     * Retrofit repeats a list Query once per element, so groups a and b become
     * groups[]=a&groups[]=b. The brackets are part of the parameter name.
     */
    @GET("api/collections")
    Call<CollectionResponse> doGetCollections(
            @Query("groups[]") ArrayList<String> groups,
            @Query("page") int page,
            @Query("page_count") int page_count
    );

    /**
     * The three own-card lists share the user path and page query, and differ only in their final
     * path segments.
     */
    @GET("api/user/{userId}/store/trade/cards")
    Call<MarketCardsResponse> doGetMyCards(@Path("userId") int userId, @Query("page") int page_no);

    @GET("api/user/{userId}/store/trade/onsale/my")
    Call<MarketCardsResponse> doGetMyOnSaleCards(@Path("userId") int userId, @Query("page") int page_no);

    @GET("api/user/{userId}/store/trade/soldout/my")
    Call<MarketCardsResponse> doGetMySoldoutCards(@Path("userId") int userId, @Query("page") int page_no);

    /**
     * Filters are boxed so each can be null.
     */
    @GET("api/user/{userId}/store/trade/onsale")
    Call<MarketCardsResponse> doGetOnSaleCards(@Path("userId") int userId,
                                                  @Query("page") int page_no,
                                                  @Query("sortBy") Integer sortBy,
                                                  @Query("filter") String filter,
                                                  @Query("have") Integer have,
                                                  @Query("level") Integer level,
                                                  @Query("g[]") ArrayList<String> groups,
                                                  @Query("p[]") ArrayList<Integer> packs,
                                                  @Query("c[]") ArrayList<String> cards);

    @FormUrlEncoded
    @POST("api/store/trade/search")
    Call<Object> doPostTradeSearch(
            @Field("text") String text
    );

    @FormUrlEncoded
    @POST("api/store/trade/tags/search")
    Call<Object> doPostTradeSearchTag(
            @Field("text") String text
    );

    @GET("api/store/trade/main")
    Call<Object> doGetTradeMain();


}

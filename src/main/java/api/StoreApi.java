/*
 * Retrofit declarations for the store front: the home view, the lucky card refresh, listing and
 * draw, themed card lists, the artist list, and active, ended and per-user pack pages. The themed
 * lists share one shape, an optional artist filter plus a repeated c[] list. All of them decode
 * into DrawConfig except trading, which returns MarketCardsResponse.
 */
package api;

import com.talralix.pickit.network.retrofit2.model.ArtistModel;

import java.util.ArrayList;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import app.network.response.DrawConfig;
import app.network.response.HomeResponse;
import app.network.response.MarketCardsResponse;

public interface StoreApi {

    /**
     * artist is boxed so it can be null, and Retrofit leaves a null Query off the URL entirely.
     */
    @GET("api/store")
    Call<HomeResponse> doGetStore(@Query("pack_version") int version, @Query("artist") Integer artist_id);

    @POST("api/store/lucky/refresh")
    Call<DrawConfig> doRefreshLuckyCards();

    @GET("api/store/lucky")
    Call<DrawConfig> doGetLuckyCards();

    /**
     * price goes in the form body. The lucky refresh and listing calls above take no input at all.
     */
    @FormUrlEncoded
    @POST("api/store/lucky/draw")
    Call<DrawConfig> doDrawLuckyCard(@Field("price") int price);

    /**
     * Each element of c becomes its own c[]= pair. A null list drops the parameter, and an empty
     * list adds none.
     */
    @GET("api/store/new")
    Call<DrawConfig> doGetNewest(@Query("artist") Integer artist_id, @Query("c[]") ArrayList<Integer> c);

    @GET("api/store/popular")
    Call<DrawConfig> doGetPopular(@Query("artist") Integer artist_id, @Query("c[]") ArrayList<Integer> c);

    @GET("api/store/recommended")
    Call<DrawConfig> doGetRecommended(@Query("artist") Integer artist_id, @Query("c[]") ArrayList<Integer> c);

    @GET("api/store/trading")
    Call<MarketCardsResponse> doGetTrading(@Query("artist") Integer artist_id,  @Query("c[]") ArrayList<Integer> c);

    @GET("api/store/unique")
    Call<DrawConfig> doGetUnique(@Query("artist") Integer artist_id,  @Query("c[]") ArrayList<Integer> c);

    @GET("api/store/normal")
    Call<DrawConfig> doGetNormal(@Query("artist") Integer artist_id,  @Query("c[]") ArrayList<Integer> c);

    @GET("api/store/ending")
    Call<DrawConfig> doGetEnding(@Query("artist") Integer artist_id,  @Query("c[]") ArrayList<Integer> c);

    @GET("api/store/artists")
    Call<ArrayList<ArtistModel>> doGetArtists(@Query("page") int page);

    /**
     * The active and ended pack pages take the same three query parameters, and only the path
     * differs.
     */
    @GET("api/store/packs/active")
    Call<HomeResponse> doGetPacksActive(@Query("pack_version") int version, @Query("page") int page, @Query("artist") Integer artist_id);

    @GET("api/store/packs/ended")
    Call<HomeResponse> doGetPacksEnded(@Query("pack_version") int version, @Query("page") int page, @Query("artist") Integer artist_id);

    @GET("api/user/{userId}/store/packs")
    Call<HomeResponse> doGetPacks(@Path("userId") int userId, @Query("pack_version") int version, @Query("page") int page);
}

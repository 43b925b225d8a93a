package api;

import com.talralix.pickit.network.retrofit2.model.ArtistModel;

import java.util.ArrayList;

import kd.a_2;

import md.c_2;
import md.e_2;
import md.f_2;
import md.o_2;
import md.s_2;
import md.t_2;

import app.network.response.DrawConfig;
import app.network.response.HomeResponse;
import app.network.response.MarketCardsResponse;

public interface StoreApi {

    /**
     * artist is an Integer so callers can pass null. pack_version is always sent.
     */
    @f_2("api/store")
    a_2<HomeResponse> doGetStore(@t_2("pack_version") int version, @t_2("artist") Integer artist_id);

    @o_2("api/store/lucky/refresh")
    a_2<DrawConfig> doRefreshLuckyCards();

    @f_2("api/store/lucky")
    a_2<DrawConfig> doGetLuckyCards();

    @e_2
    @o_2("api/store/lucky/draw")
    a_2<DrawConfig> doDrawLuckyCard(@c_2("price") int price);

    /**
     * The "c[]" name carries the list of Integer values. The same pattern is repeated below.
     */
    @f_2("api/store/new")
    a_2<DrawConfig> doGetNewest(@t_2("artist") Integer artist_id, @t_2("c[]") ArrayList<Integer> c);

    @f_2("api/store/popular")
    a_2<DrawConfig> doGetPopular(@t_2("artist") Integer artist_id, @t_2("c[]") ArrayList<Integer> c);

    @f_2("api/store/recommended")
    a_2<DrawConfig> doGetRecommended(@t_2("artist") Integer artist_id, @t_2("c[]") ArrayList<Integer> c);

    /**
     * Returns MarketCardsResponse, unlike the sibling listings that return DrawConfig.
     */
    @f_2("api/store/trading")
    a_2<MarketCardsResponse> doGetTrading(@t_2("artist") Integer artist_id,  @t_2("c[]") ArrayList<Integer> c);

    @f_2("api/store/unique")
    a_2<DrawConfig> doGetUnique(@t_2("artist") Integer artist_id,  @t_2("c[]") ArrayList<Integer> c);

    @f_2("api/store/normal")
    a_2<DrawConfig> doGetNormal(@t_2("artist") Integer artist_id,  @t_2("c[]") ArrayList<Integer> c);

    @f_2("api/store/ending")
    a_2<DrawConfig> doGetEnding(@t_2("artist") Integer artist_id,  @t_2("c[]") ArrayList<Integer> c);

    @f_2("api/store/artists")
    a_2<ArrayList<ArtistModel>> doGetArtists(@t_2("page") int page);

    /**
     * Active and ended packs share parameters and differ only by path.
     */
    @f_2("api/store/packs/active")
    a_2<HomeResponse> doGetPacksActive(@t_2("pack_version") int version, @t_2("page") int page, @t_2("artist") Integer artist_id);

    @f_2("api/store/packs/ended")
    a_2<HomeResponse> doGetPacksEnded(@t_2("pack_version") int version, @t_2("page") int page, @t_2("artist") Integer artist_id);

    /**
     * Per-user pack listing. Unlike doGetStore, it takes no artist.
     */
    @f_2("api/user/{userId}/store/packs")
    a_2<HomeResponse> doGetPacks(@s_2("userId") int userId, @t_2("pack_version") int version, @t_2("page") int page);
}

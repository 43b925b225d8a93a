package api;

import java.util.ArrayList;

import kd.a_2;

import md.c_2;
import md.e_2;
import md.f_2;
import md.o_2;
import md.s_2;
import md.t_2;

import app.network.response.CollectionResponse;
import app.network.response.MarketCardsResponse;

public interface CollectionTradeApi {

    /**
     * Groups are strings here, while StoreApi lists use Integer values.
     */
    @f_2("api/collections")
    a_2<CollectionResponse> doGetCollections(
            @t_2("groups[]") ArrayList<String> groups,
            @t_2("page") int page,
            @t_2("page_count") int page_count
    );

    @f_2("api/user/{userId}/store/trade/cards")
    a_2<MarketCardsResponse> doGetMyCards(@s_2("userId") int userId, @t_2("page") int page_no);

    @f_2("api/user/{userId}/store/trade/onsale/my")
    a_2<MarketCardsResponse> doGetMyOnSaleCards(@s_2("userId") int userId, @t_2("page") int page_no);

    @f_2("api/user/{userId}/store/trade/soldout/my")
    a_2<MarketCardsResponse> doGetMySoldoutCards(@s_2("userId") int userId, @t_2("page") int page_no);

    /**
     * Filters are boxed so each can be null. The parameter named "of" is sent as "have".
     */
    @f_2("api/user/{userId}/store/trade/onsale")
    a_2<MarketCardsResponse> doGetOnSaleCards(@s_2("userId") int userId,
                                                  @t_2("page") int page_no,
                                                  @t_2("sortBy") Integer sortBy,
                                                  @t_2("filter") String filter,
                                                  @t_2("have") Integer of,
                                                  @t_2("level") Integer level,
                                                  @t_2("g[]") ArrayList<String> groups,
                                                  @t_2("p[]") ArrayList<Integer> packs,
                                                  @t_2("c[]") ArrayList<String> cards);

    /**
     * Both search calls and doGetTradeMain return Object, so callers interpret the raw result.
     */
    @e_2
    @o_2("api/store/trade/search")
    a_2<Object> doPostTradeSearch(
            @c_2("text") String text
    );

    @e_2
    @o_2("api/store/trade/tags/search")
    a_2<Object> doPostTradeSearchTag(
            @c_2("text") String text
    );

    @f_2("api/store/trade/main")
    a_2<Object> doGetTradeMain();


}

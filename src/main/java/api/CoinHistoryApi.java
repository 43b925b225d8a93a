package api;

import kd.a_2;

import md.f_2;
import md.s_2;
import md.t_2;

import app.network.response.CoinHistoryResponse;

public interface CoinHistoryApi {

    /**
     * Paged by page only, with no page_count.
     */
    @f_2("api/user/{userId}/coin/history")
    a_2<CoinHistoryResponse> doGetHistories(@s_2("userId") int user_id, @t_2("page") int page);

}

package api;

import kd.a_2;

import md.b_2;
import md.f_2;
import md.s_2;

import app.network.response.CardIssueResponse;

public interface TradeHistoryApi {

    @f_2("api/user/{userId}/store/trade/history/{tradeHistoryId}")
    a_2<CardIssueResponse> doGetHistory(
            @s_2("userId") int userId,
            @s_2("tradeHistoryId") int tradeHistoryId
    );


    /**
     * Shares its path with doGetHistory. Only the annotation differs.
     */
    @b_2("api/user/{userId}/store/trade/history/{tradeHistoryId}")
    a_2<CardIssueResponse> doHideHistory(
            @s_2("userId") int userId,
            @s_2("tradeHistoryId") int tradeHistoryId
    );
}

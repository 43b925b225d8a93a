package api;

import kd.a_2;

import md.b_2;
import md.c_2;
import md.e_2;
import md.f_2;
import md.o_2;
import md.s_2;

import app.network.response.CardIssueResponse;

public interface StoreCardApi {

    @f_2("api/user/{userId}/store/trade/cards/{cardId}")
    a_2<CardIssueResponse> doGetCard(@s_2("userId") int userId, @s_2("cardId") int cardId);

    /**
     * Same path as TradeHistoryApi.doGetHistory, with the same response type.
     */
    @f_2("api/user/{userId}/store/trade/history/{tradeHistoryId}")
    a_2<CardIssueResponse> doGetCardByTradeHistoryId(@s_2("userId") int userId, @s_2("tradeHistoryId") int tradeHistoryId);

    @e_2
    @o_2("api/user/{userId}/store/trade/card_issued/{cardIssuedId}")
    a_2<CardIssueResponse> doSellCard(
            @s_2("userId") int userId,
            @s_2("cardIssuedId") int cardIssuedId,
            @c_2("COIN_PRICE") int price
    );

    /**
     * Same path as doSellCard, differing only by b_2 in place of e_2 and o_2.
     */
    @b_2("api/user/{userId}/store/trade/card_issued/{cardIssuedId}")
    a_2<CardIssueResponse> doStopSellingCard(@s_2("userId") int userId, @s_2("cardIssuedId") int cardIssuedId
    );

    /**
     * No userId in this path, unlike the other calls here.
     */
    @o_2("api/store/trade/history/{tradeHistoryId}/purchase")
    a_2<CardIssueResponse> doBuyCard(
            @s_2("tradeHistoryId") int tradeHistoryId
    );
}

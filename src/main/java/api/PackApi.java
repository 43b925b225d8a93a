package api;

import kd.a_2;

import md.c_2;
import md.e_2;
import md.f_2;
import md.o_2;
import md.s_2;

import app.network.response.DrawResult;
import app.network.response.PackResponse;

public interface PackApi {

    @f_2("api/user/{userId}/store/packs/{packId}")
    a_2<PackResponse> doGetPack(
            @s_2("userId") int userId,
            @s_2("packId") int packId
    );

    /**
     * cardCount goes as the card_count field. Returns DrawResult, not PackResponse.
     */
    @e_2
    @o_2("api/user/{userId}/collection/{collectionId}/packs/{packId}/purchase")
    a_2<DrawResult> doPurchase(
            @s_2("userId") int userId,
            @s_2("collectionId") int collectionId,
            @s_2("packId") int packId,
            @c_2("card_count") int cardCount
    );
}

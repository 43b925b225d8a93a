package api;

import kd.a_2;

import md.f_2;
import md.s_2;
import md.t_2;

import app.network.response.DrawConfig;

public interface DisplayCardsApi {

    /**
     * Paged by the page value. Returns DrawConfig, not a card list.
     */
    @f_2("api/user/{userId}/display/cards")
    a_2<DrawConfig> doGetMyCards(@s_2("userId") int userId, @t_2("page") int pageNo);
}

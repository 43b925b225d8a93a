package api;

import kd.a_2;

import md.f_2;
import md.s_2;
import md.t_2;

import app.network.model.RankResponse;

public interface RankApi {

    /**
     * Paged by page, with page_count entries per page.
     */
    @f_2("api/user/{userId}/ranks")
    a_2<RankResponse> doGetRanks(
      @s_2("userId") int userId,
      @t_2("page") int page,
      @t_2("page_count") int countPerPage
    );

}

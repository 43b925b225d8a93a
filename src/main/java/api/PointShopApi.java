package api;

import java.util.HashMap;

import kd.a_2;

import md.d_2;
import md.e_2;
import md.f_2;
import md.o_2;
import md.s_2;

import app.network.response.CoolTimeInfo;
import app.network.response.SubscriptionResponse;

public interface PointShopApi {

    @f_2("api/user/{userId}/pointshop")
    a_2<CoolTimeInfo> doGetPointShopStatus(@s_2("userId") int userId);

    @e_2
    @o_2("api/user/{userId}/pointshop/purchase")
    a_2<CoolTimeInfo> doPostPurchasePoint(@s_2("userId") int userId, @d_2 HashMap<String, Object> options);

    @f_2("api/subscription")
    a_2<SubscriptionResponse> doGetSubscription();

    /**
     * Returns CoolTimeInfo, the same type as the status call.
     */
    @o_2("api/user/{userId}/freecoin")
    a_2<CoolTimeInfo> doPostFreeCoin(@s_2("userId") int userId);
}

/*
 * Declares point shop status, point purchases, the subscription listing and a free coin claim.
 * Status, purchase and free coin all decode into CoolTimeInfo.
 */
package api;

import java.util.HashMap;

import retrofit2.Call;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import app.network.response.CoolTimeInfo;
import app.network.response.SubscriptionResponse;

public interface PointShopApi {

    @GET("api/user/{userId}/pointshop")
    Call<CoolTimeInfo> doGetPointShopStatus(@Path("userId") int userId);

    /**
     * FieldMap turns each map entry into a form field using the value's toString. A null key or
     * value makes Retrofit throw.
     */
    @FormUrlEncoded
    @POST("api/user/{userId}/pointshop/purchase")
    Call<CoolTimeInfo> doPostPurchasePoint(@Path("userId") int userId, @FieldMap HashMap<String, Object> options);

    @GET("api/subscription")
    Call<SubscriptionResponse> doGetSubscription();

    @POST("api/user/{userId}/freecoin")
    Call<CoolTimeInfo> doPostFreeCoin(@Path("userId") int userId);
}

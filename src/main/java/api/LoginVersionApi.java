/*
 * Declares automatic sign-in for a known user id, which posts the same device fields as the other
 * sign-ins, and a version check. The check sends the version name, code and OS as query parameters
 * and returns Call<Object>, so its reply arrives as untyped Gson values.
 */
package api;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import app.network.model.LoginResponse;

public interface LoginVersionApi {

    @FormUrlEncoded
    @POST("api/user/{userId}/autologin")
    Call<LoginResponse> doAutoLogin(@Path("userId") int userId,
                                      @Field("gcm_id") String gcmId,
                                      @Field("uuid") String uuid,
                                      @Field("version_code") int versionCode,
                                      @Field("device_os") String device_os
    );

    @GET("api/app/version")
    Call<Object> doGetCheckVersion(@Query("version") String version, @Query("version_code") int versionCode, @Query("os") String os);

}

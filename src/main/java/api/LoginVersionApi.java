package api;

import kd.a_2;

import md.c_2;
import md.e_2;
import md.f_2;
import md.o_2;
import md.s_2;
import md.t_2;

import app.network.model.LoginResponse;

public interface LoginVersionApi {

    /**
     * Sends the same device fields as the login calls, plus userId in the path.
     */
    @e_2
    @o_2("api/user/{userId}/autologin")
    a_2<LoginResponse> doAutoLogin(@s_2("userId") int userId,
                                      @c_2("gcm_id") String gcmId,
                                      @c_2("uuid") String uuid,
                                      @c_2("version_code") int versionCode,
                                      @c_2("device_os") String device_os
    );

    /**
     * Returns Object, so callers interpret the raw result themselves.
     */
    @f_2("api/app/version")
    a_2<Object> doGetCheckVersion(@t_2("version") String version, @t_2("version_code") int versionCode, @t_2("os") String os);

}

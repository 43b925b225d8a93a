package api;

import kd.a_2;

import md.c_2;
import md.e_2;
import md.o_2;
import md.p_2;
import md.t_2;

import app.network.model.LoginResponse;

public interface AuthApi {

    /**
     * Value sent as device_os by callers of the methods below.
     */
    String DEVICE_OS_ANDROID = "A";

    /**
     * Every method here that takes c_2 fields also carries e_2. Keep that pairing when adding
     * fields.
     */
    @e_2
    @o_2("api/auth/login/facebook")
    a_2<LoginResponse> doFacebookLogin(
            @c_2("facebook_id") String fbUserId,
            @c_2("email") String email,
            @c_2("gcm_id") String gcmId,
            @c_2("uuid") String uuid,
            @c_2("version_code") int versionCode,
            @c_2("device_os") String device_os
    );

    @e_2
    @o_2("api/auth/login")
    a_2<LoginResponse> doLogin(
            @c_2("email") String email,
            @c_2("password") String password,
            @c_2("gcm_id") String gcmId,
            @c_2("uuid") String uuid,
            @c_2("version_code") int versionCode,
            @c_2("device_os") String device_os
    );

    /**
     * Unlike its siblings, email goes on t_2 and there is no e_2.
     */
    @p_2("api/auth/password/reset")
    a_2<LoginResponse> doPasswordReset(
            @t_2("email") String email
    );

    /**
     * facebook_id and password are both sent, so either login path can register.
     */
    @e_2
    @o_2("api/user")
    a_2<LoginResponse> doRegister(
            @c_2("facebook_id") String facebookId,
            @c_2("email") String email,
            @c_2("password") String password,
            @c_2("gcm_id") String gcmId,
            @c_2("uuid") String uuid,
            @c_2("version_code") int versionCode,
            @c_2("device_os") String device_os
    );
}

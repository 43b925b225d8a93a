package api;

import kd.a_2;

import md.c_2;
import md.e_2;
import md.f_2;
import md.o_2;
import md.s_2;

import app.network.model.NotificationSettings;
import app.network.response.UserProfile;

public interface UserSettingApi {

    @f_2("api/user/{userId}/setting")
    a_2<NotificationSettings> doGetUserSetting(@s_2("userId") int userId);

    @e_2
    @o_2("api/user/{userId}/notification")
    a_2<NotificationSettings> doSetUserNotification(@s_2("userId") int userId, @c_2("notification") int status);

    /**
     * Logout returns UserProfile, not NotificationSettings.
     */
    @o_2("api/user/{userId}/logout")
    a_2<UserProfile> doLogout(@s_2("userId") int userId);

    @o_2("api/user/{userId}/email/auth")
    a_2<Object> doRequestEmailAuth(@s_2("userId") int userId);

}

package api;

import kd.a_2;

import md.b_2;
import md.c_2;
import md.e_2;
import md.f_2;
import md.o_2;
import md.s_2;

import app.network.model.ContactRequest;
import app.network.response.UserProfile;

public interface AccountApi {

    @f_2("api/user/{userId}/profile")
    a_2<ContactRequest> doGetUserProfile(@s_2("userId") int userId);

    /**
     * All four profile fields are sent on every call.
     */
    @e_2
    @o_2("api/user/{userId}/profile/set")
    a_2<ContactRequest> doSetUserProfile(@s_2("userId") int userId,
                                   @c_2("name") String name,
                                   @c_2("tel") String tel,
                                   @c_2("message") String message,
                                   @c_2("email") String email);
    /**
     * Same path as UserApi.doGetUser, with b_2 instead of f_2.
     */
    @b_2("api/user/{userId}")
    a_2<UserProfile> doDeactivateAccount(@s_2("userId") int userId);
}

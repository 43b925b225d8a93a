package api;

import kd.a_2;

import md.b_2;
import md.c_2;
import md.e_2;
import md.f_2;
import md.o_2;
import md.s_2;

import app.network.model.DisplayDetail;
import app.network.model.DisplayStatus;

public interface UserDisplayApi {
    @f_2("api/user/{userId}/display")
    a_2<DisplayDetail> doGetUserDisplay(
            @s_2("userId") int userId
    );

    /**
     * objects and bgColor are saved together as strings.
     */
    @e_2
    @o_2("api/user/{userId}/display")
    a_2<DisplayDetail> doSaveUserDisplay(
            @s_2("userId") int userId,
            @c_2("objects") String objects,
            @c_2("bgColor") String bgColor
    );

    /**
     * Like and unlike share a path and differ only by annotation.
     */
    @o_2("api/user/{userId}/display/like")
    a_2<DisplayStatus> doLike(
            @s_2("userId") int userId
    );

    @b_2("api/user/{userId}/display/like")
    a_2<DisplayStatus> doUnlike(
            @s_2("userId") int userId
    );

    /**
     * The message is saved apart from objects and bgColor.
     */
    @e_2
    @o_2("api/user/{userId}/display/message")
    a_2<DisplayDetail> doSaveUserDisplayMessage(
            @s_2("userId") int userId,
            @c_2("message") String message
    );

}

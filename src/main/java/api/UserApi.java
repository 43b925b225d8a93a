package api;

import kd.a_2;

import md.c_2;
import md.e_2;
import md.f_2;
import md.o_2;
import md.s_2;
import md.t_2;

import app.network.model.CardsResponse;
import app.network.model.CollectionResponse;
import app.network.response.UserProfile;

public interface UserApi {
     /**
      * Uses app.network.model.CollectionResponse, not the app.network.response type used in
      * CollectionTradeApi.
      */
     @f_2("api/user/{userId}")
     a_2<CollectionResponse> doGetUser(@s_2("userId") int user_id);

     @f_2("api/user/{userId}/collections")
     a_2<CollectionResponse> doGetUserCollections(@s_2("userId") int user_id, @t_2("page") int page_no,  @t_2("page_count") int page_count);

     @f_2("api/user/{userId}/collections/{collectionId}/cards")
     a_2<CardsResponse> doGetUserCollectionCards(@s_2("userId") int userId, @s_2("collectionId") int collectionId);

     @f_2("api/user/{userId}/coin")
     a_2<UserProfile> doGetUserCoin(@s_2("userId") int userId);

     /**
      * The picture is sent as a single string field.
      */
     @e_2
     @o_2("api/user/{userId}/profile/picture")
     a_2<CollectionResponse> doPostProfilePicture(@s_2("userId") int userId, @c_2("picture") String picture);

}

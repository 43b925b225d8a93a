/*
 * Gson model of a login reply: a JWT, a user profile and a list of cards.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;
import app.network.response.UserProfile;
import com.talralix.pickit.network.retrofit2.model.CardModel;

import java.util.ArrayList;

/* 사용자 로그인 정보 */
public class LoginResponse {
    @SerializedName("jwt")
    private String jwt;

    @SerializedName("user")
    private UserProfile user;

    /* 카드목록 */
    @SerializedName("cards")
    private ArrayList<CardModel> cardList;

    public LoginResponse() {

    }

    public ArrayList<CardModel> getCardList() {
        return cardList;
    }

    public String getJwt() {
        return jwt;
    }

    public UserProfile getUser() {
        return user;
    }

    /**
     * The only setter, letting callers replace the card list after parsing; getCardList returns
     * null if the reply had no cards key.
     */
    public void setCardList(ArrayList<CardModel> cardList) {
        this.cardList = cardList;
    }
}

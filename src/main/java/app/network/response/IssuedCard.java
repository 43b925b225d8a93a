/*
 * Single issued-card record parsed by Gson from upper-case keys. The int fields default to 0 and
 * the date string to null when a key is absent.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;

public class IssuedCard {

    @SerializedName("CARD_NO")
    private int cardNo;
    @SerializedName("ID")
    private int id;
    @SerializedName("REGDATE")
    private String regDate;

    public IssuedCard() {
    }

    public int getCardNo() {
        return this.cardNo;
    }

    public int getId() {
        return this.id;
    }

    public String getRegDate() {
        return this.regDate;
    }
}

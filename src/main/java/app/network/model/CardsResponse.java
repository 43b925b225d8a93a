/*
 * Gson wrapper for a CARDS array; getCards returns null when the key is absent.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;
import com.talralix.pickit.network.retrofit2.model.CardModel;

import java.util.List;

/* 카드 목록 */
public class CardsResponse {
    @SerializedName("CARDS")
    List<CardModel> cards;

    public List<CardModel> getCards() {
        return cards;
    }
}

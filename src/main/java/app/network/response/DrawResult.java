/*
 * Outcome of a draw as parsed by Gson: the drawn cards, the cards new to the user, sound URLs and
 * the user's coin total.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;
import com.talralix.pickit.network.retrofit2.model.CardModel;

import java.util.ArrayList;

public class DrawResult {

    @SerializedName("cards")
    private ArrayList<CardModel> cards;
    @SerializedName("coin")
    private int coin;
    @SerializedName("new_cards")
    private ArrayList<CardModel> newCards;
    @SerializedName("sound_urls")
    private ArrayList<String> soundUrls;

    public DrawResult() {
    }

    public ArrayList<CardModel> getCards() {
        return this.cards;
    }

    public ArrayList<CardModel> getNewCards() {
        return this.newCards;
    }

    public ArrayList<String> getSoundUrls() {
        return this.soundUrls;
    }

    /**
     * Exposes the "coin" field under a clearer name. As a primitive int, it reads 0 when the key
     * is missing.
     */
    public int getUserCoin() {
        return this.coin;
    }
}

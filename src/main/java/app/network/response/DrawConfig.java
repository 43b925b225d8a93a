/*
 * Settings for drawing cards, parsed by Gson: a card list, coin costs for a draw and a refresh,
 * and several second counts. Every number is a boxed Integer, so a missing key gives null rather
 * than 0, and callers must check before unboxing.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;
import com.talralix.pickit.network.retrofit2.model.CardModel;

import java.util.ArrayList;

public class DrawConfig {

    @SerializedName("automatic_refresh_seconds")
    Integer automaticRefreshSeconds;
    @SerializedName("cards")
    ArrayList<CardModel> cards;
    @SerializedName("draw_coin_cost")
    Integer drawCoinCost;
    @SerializedName("free_draw_seconds")
    Integer freeDrawSeconds;
    @SerializedName("refresh_coin_cost")
    Integer refreshCoinCost;
    /**
     * This is a list of second values rather than one number, kept in the order of the JSON array.
     */
    @SerializedName("refresh_seconds")
    ArrayList<Integer> refreshSeconds;

    public DrawConfig() {
    }

    public Integer getAutomaticRefreshSeconds() {
        return this.automaticRefreshSeconds;
    }

    public ArrayList<CardModel> getCards() {
        return this.cards;
    }

    public Integer getDrawCoinCost() {
        return this.drawCoinCost;
    }

    public Integer getFreeDrawSeconds() {
        return this.freeDrawSeconds;
    }

    public Integer getRefreshCoinCost() {
        return this.refreshCoinCost;
    }

    public ArrayList<Integer> getRefreshSeconds() {
        return this.refreshSeconds;
    }
}

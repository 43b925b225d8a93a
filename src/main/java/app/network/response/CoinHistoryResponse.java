/*
 * Wraps the coin history entries found under "user_coin_histories"; the list is null, not empty,
 * when that key is absent.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoinHistoryResponse {

    @SerializedName("user_coin_histories")
    List<CoinHistory> histories;

    public CoinHistoryResponse() {
    }

    public List<CoinHistory> getHistories() {
        return this.histories;
    }
}

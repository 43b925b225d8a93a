/*
 * Gson-bound cool-down status: coin figures, a ready-made display string, the remaining seconds
 * and a message. Every number is boxed, so each may be null when the reply omits it.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;

public class CoolTimeInfo {

    @SerializedName("available_coin")
    private Integer availableCoin;
    @SerializedName("coin")
    private Integer coin;
    @SerializedName("cooltime_display")
    private String cooltimeDisplay;
    @SerializedName("cooltime_seconds")
    private Integer cooltimeSeconds;
    @SerializedName("msg")
    private String msg;

    public CoolTimeInfo() {
    }

    public Integer getAvailableCoin() {
        return this.availableCoin;
    }

    public Integer getCoin() {
        return this.coin;
    }

    public String getCooltimeDisplay() {
        return this.cooltimeDisplay;
    }

    /**
     * The shortened getter name still reads the value bound to "cooltime_seconds".
     */
    public Integer getCooltimeSec() {
        return this.cooltimeSeconds;
    }

    public String getMsg() {
        return this.msg;
    }
}

/*
 * One coin ledger entry parsed by Gson, with an integer code for the entry kind and two date
 * strings. getLocaledRegDate turns the UTC date into a localized display string, and falls back to
 * the raw REGDATE text when no UTC value came.
 */
package app.network.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.misc.DateParser;

import java.text.DateFormat;
import java.util.GregorianCalendar;

public class CoinHistory {

    /**
     * The codes 0 to 7 are compared with getHistoryType. An entry whose HISTORY_TYPE key is
     * missing keeps the int default 0, so it reads as the free-coin type.
     */
    public static final int COIN_HISTORY_TYPE_CHALLENGE = 7;
    public static final int COIN_HISTORY_TYPE_FREECOIN = 0;
    public static final int COIN_HISTORY_TYPE_LUCKY_DRAW = 6;
    public static final int COIN_HISTORY_TYPE_PURCHASE = 1;
    public static final int COIN_HISTORY_TYPE_REFRESH = 5;
    public static final int COIN_HISTORY_TYPE_TRADE_BUY = 3;
    public static final int COIN_HISTORY_TYPE_TRADE_SELL = 4;
    public static final int COIN_HISTORY_TYPE_USE = 2;
    @SerializedName("COIN_ADDED")
    private int coinAdded;
    @SerializedName("HISTORY_TYPE")
    private int historyType;
    @SerializedName("ID")
    private int id;
    @SerializedName("REGDATE")
    private String regDate;
    @SerializedName("REGDATE_UTC")
    private String regDateUtc;

    public CoinHistory() {
    }

    public int getCoinAdded() {
        return this.coinAdded;
    }

    public int getHistoryType() {
        return this.historyType;
    }

    public int getId() {
        return this.id;
    }

    public String getLocaledRegDate() {
        // A null or empty REGDATE_UTC returns REGDATE unchanged, which may itself be null.
        if (TextUtils.isEmpty(this.regDateUtc)) {
            return this.regDate;
        }
        // Long date, short time, in the default locale.
        DateFormat instance = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
        // Setting a Gregorian calendar keeps Gregorian year and month numbering even when the
        // default locale would pick another calendar system.
        instance.setCalendar(new GregorianCalendar());
        return instance.format(DateParser.getLocalDateWithUtc(this.regDateUtc));
    }

    public String getRegDate() {
        return this.regDate;
    }
}

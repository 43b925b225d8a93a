/*
 * Formats whole amounts with a comma every three digits, from a string, int or long, and strips
 * leading and trailing Unicode space separators.
 */
package app.ui;

import android.content.Context;

import common.MyApplication;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * MoneyFormatter
 *
 */
public class MoneyFormatter {
    private static final String className = MyApplication.context.getClass().getSimpleName();
    private Context context;

    public MoneyFormatter(Context context) {
        this.context = context;
    }

    /**
     * 3자리마다 ,를 붙인다
     */
    public String moneyFormatToWon(String money) {
        DecimalFormat dec = new DecimalFormat("#,##0");
        // BigDecimal keeps long string amounts exact, and a non-numeric string throws
        // NumberFormatException. Fractions are rounded half-even, so "1234567.5" gives
        // "1,234,568".
        return dec.format(new BigDecimal(money));
    }

    /**
     * 앞뒤 공백 문자 제거
     */
    public String trim(String str) {
        // \p{Z} matches Unicode separators such as the no-break space, which String.trim() leaves.
        // Tabs and newlines are not in \p{Z}, so they remain.
        return str.replaceAll("(^\\p{Z}+|\\p{Z}+$)", "");
    }

    public String moneyFormatToWon(int money) {
        DecimalFormat dec = new DecimalFormat("#,##0");
        return dec.format(money);
    }

    public String moneyFormatToWon(long money) {
        DecimalFormat dec = new DecimalFormat("#,##0");
        return dec.format(money);
    }
}

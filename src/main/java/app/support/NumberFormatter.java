/*
 * Shortens an int for display as whole millions with M, whole thousands with K, or otherwise
 * locale-grouped digits.
 */
package app.support;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Number 1000 단위 format (K/M)
 */
public class NumberFormatter {

    public static String format(int number){
        // Strict comparisons put exactly 1000000 in the K branch as "1000K", and integer division
        // truncates, so 1999 gives "1K".
        if(number >1000000){
            return String.format(Locale.getDefault(),"%dM",number/1000000);
        }else if(number>1000){
            return String.format(Locale.getDefault(),"%dK",number/1000);
        }else{
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            return numberFormat.format(number);
        }
    }
}

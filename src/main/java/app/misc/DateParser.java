/*
 * Parses a timestamp with a numeric zone offset, such as 2020-01-02T03:04:05+0900, into a Date,
 * and returns null for empty or unparseable text.
 */
package app.misc;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateParser {

    public static Date getLocalDateWithUtc(String orgDate) {
        if (TextUtils.isEmpty(orgDate)) {
            return null;
        }
        // Newlines become spaces before parsing, and parsing reads from the start of the text, so
        // any trailing text is ignored.
        final String modifiedText = orgDate.replace("\n", " ");
        String prefixFormat = "yyyy-MM-dd'T'HH:mm:ss";
        final DateFormat dateFormat = new SimpleDateFormat(prefixFormat + "Z", Locale.getDefault());
        dateFormat.setCalendar(new GregorianCalendar());
        Date date = null;
        try {
            date = dateFormat.parse(modifiedText);
        } catch (ParseException e) {
            // unparseable input yields null
        }
        return date;
    }
}

package app.ui;

import android.content.Context;

import common.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 *
 * DateFormatter Class
 *
 */
public final class DateFormatter {
    private static final String className = MyApplication.context.getClass().getSimpleName();
    private Context context;

    public DateFormatter(Context context) {
        this.context = context;
    }

    /**
     * yyyy-MM-dd HH:mm:ss 형태의 문자열을 주어진 패턴 형태로 반환
     */
    public String formatTimeString(String timeString, String pattern) {
        // 입력 포맷 가져오기
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 출력 포맷 가져오기
        SimpleDateFormat outputFormat = new SimpleDateFormat(pattern);

        Date date;

        String formattedTime = "";

        try {
            // Uses the default time zone. Input not in yyyy-MM-dd HH:mm:ss throws rather than
            // returning an empty string.
            date = inputFormat.parse(timeString);

            // 반환할 포맷으로 형식을 바꿔준다
            formattedTime = outputFormat.format(date);
        }
        catch (ParseException e) {
            throw new RuntimeException("Failed to parse date: ", e);
        }

        return formattedTime;
    }

    /**
     * mm:ss of a duration in milliseconds, formatted in UTC so that a zone's partial-hour offset
     * does not shift the minutes, e.g. 125000 gives "02:05".
     */
    public static String minutesSeconds(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /*
     * 현재 시각을 yyyyMMddHHmmss 형태로 반환
     */
    public String getDate() {
        Date date = new Date();
        // Local time, 24-hour clock: 3 PM gives ...15....
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(date);
    }

    /*
     * 10초전...
     */
    public String formatTimeString(long regTime) {
        String timeText;
        // A regTime in the future gives a negative difference, which falls into the "방금 전" branch.
        long diffTime = (System.currentTimeMillis() - regTime) / 1000L; // seconds

        if (diffTime < 60L) {
            timeText = "방금 전";
        } else if ((diffTime /= 60L) < 60L) { // min
            timeText = diffTime + "분 전";
        }
        else if ((diffTime /= 60L) < 24L) { // hour
            timeText = diffTime + "시간 전";
        }
        else if ((diffTime /= 24L) < 30L) { // day
            timeText = diffTime + "일 전";
        }
        else if ((diffTime /= 30L) < 12L) { // month
            timeText = diffTime + "달 전";
        }
        else { // year
            timeText = (diffTime / 12L) + "년 전";
        }

        return timeText;
    }
}

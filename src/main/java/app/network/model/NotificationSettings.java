/*
 * Gson model of two int flags, notification and email_confirm, read from lowercase JSON keys.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

/* 알림설정 */
public class NotificationSettings {
    /**
     * Flag value for on; an absent key reads as zero, which differs from it.
     */
    public static final int ENABLED = 1;

    @SerializedName("notification")
    private int notification;

    @SerializedName("email_confirm")
    private int emailConfirm;

    public NotificationSettings() {

    }

    /* 이메일 확인여부 */
    public int getEmailConfirm() {
        return emailConfirm;
    }

    /* 알림설정 */
    public int getNotification() {
        return notification;
    }


}

/*
 * Subscription reply carrying the current and latest subscription plus a calendar list. Each of
 * the three can also be replaced through its setter after parsing.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubscriptionResponse {

    /**
     * Declared as a list of Object, so Gson fills it with its generic types: JSON objects become
     * maps, numbers become Double, and strings stay String.
     */
    @SerializedName("calendar")
    private ArrayList<Object> calendarList;
    @SerializedName("latest_subscription")
    private Subscription latestSubscription;
    @SerializedName("subscription")
    private Subscription subscription;

    public SubscriptionResponse() {
    }

    public ArrayList<Object> getCalendarList() {
        return this.calendarList;
    }

    public Subscription getLatestSubscription() {
        return this.latestSubscription;
    }

    public Subscription getSubscription() {
        return this.subscription;
    }

    public void setCalendarList(ArrayList<Object> calendarList) {
        this.calendarList = calendarList;
    }

    public void setLatestSubscription(Subscription subscription) {
        this.latestSubscription = subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }
}

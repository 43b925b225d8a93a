/*
 * Subscription record parsed by Gson. Every field, including the id and progress, is a String
 * taken as sent; no dates are parsed here. Each field has a setter, so code can build or adjust a
 * record without any JSON.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;

public class Subscription {

    @SerializedName("END_DATE")
    private String endDate;
    @SerializedName("ID")
    private String id;
    @SerializedName("LAST_UPD_DATE")
    private String lastUpdate;
    /**
     * progress is text too, so any numeric use needs parsing by the caller.
     */
    @SerializedName("PROGRESS")
    private String progress;
    @SerializedName("START_DATE")
    private String startDate;

    public Subscription() {
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getId() {
        return this.id;
    }

    public String getLastUpdate() {
        return this.lastUpdate;
    }

    public String getProgress() {
        return this.progress;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}

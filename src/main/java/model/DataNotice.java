package model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One notice of the notice list, filled by setValues(). open is the row's expanded state, kept on
 * the item so it survives rebinding.
 */
public class DataNotice implements Serializable {

    public int view_type;

    public String title = "";
    public String content = "";
    public String register_date = "";
    /**
     * Image URL; empty when the notice has no cover.
     */
    public String cover = "";
    public int notice;

    public boolean open = false;

    /**
     * title, content and register_date are required: a missing one throws, so the caller can skip
     * the item. A missing or null cover gives "", a missing notice gives 0.
     */
    public void setValues(JSONObject data) throws JSONException {
        title = data.getString("title");
        content = data.getString("content");
        register_date = data.getString("register_date");
        cover = data.isNull("cover") ? "" : data.getString("cover");
        notice = data.optInt("notice", 0);
    }
}

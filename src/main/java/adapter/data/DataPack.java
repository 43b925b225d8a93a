/*
 * Holds a product offer's details as public fields: brand, prices, dates, pictures and options.
 * The constructors set at most type or title, and setValues fills the rest from a JSON object.
 * setValues reads the scalar fields first, then expands the picture, option picture and option
 * lists into parallel string arrays that share an index. A missing required key ends the parse and
 * leaves later fields at their earlier values.
 */
package adapter.data;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataPack implements Serializable {

    /**
     * Separate from view_type below, which is boxed and so null until assigned. setValues writes
     * neither of them.
     */
    public int viewType;
    public int type;

    public String id;
    public int status;
    public String title;
    public String description;

    public int target_sns;

    public String product_id;

    public String brand_id;
    public String brand_tag;

    public int product_cnt;
    public int connect_cnt;

    public int product_remain_cnt;

    public int campaign_user_purchase;

    public Integer view_type;

    public String user_name;

    public int price;
    public int experience_price;
    public int delivery_price;
    public int product_price;
    public int product_delivery_price;

    public int product_sale_cnt;

    public String refund_policy;
    public String delivery_policy;

    public String end_date;
    public String discount_end_date;
    public String begin_date;
    public String register_date;

    public String product_name;
    public int sns_facebook;
    public int sns_instagram;

    public double product_weight;
    public int product_weight_unit;

    public int brand_user_like;
    public int campaign_user_like;
    public int campaign_like_cnt;

    public String product_license;
    public String product_feature;

    public String brand_name;
    public String brand_introduction;
    public String brand_logo_picture;

    public String product_explanation;
    public String product_standard_column;
    public String product_standard_height;
    public String product_standard_width;

    public String product_country_origin;
    public String product_importer;
    public int product_price_unit;

    public String product_notice_value;

    public String product_cover;
    public int product_user_like;
    public int product_like_cnt;

    /**
     * Parallel arrays: index i of each one describes the same element of product_picture.
     */
    public String[] picture_titles;
    public String[] picture_sub_titles;
    public String[] picture_descriptions;
    public String[] picture_sub_descriptions;
    public String[] picture_urls;

    public String[] product_option_ids;
    public String[] product_option_names;
    public String[] product_option_descriptions;
    public String[] product_option_urls;
    public int product_standard_unit;

    public String[] option_ids;
    public String[] option_names;
    public String[] option_descriptions;

    public String[] product_option_picture_descriptions;
    public String[] product_option_picture_urls;

    public long baseMilis;
    public boolean bFinished;

    public int product_option_selected;

    public String inquiry_tel;

    /**
     * Sets type to -1 instead of the default 0, so these instances differ from ones built with no
     * arguments until setValues overwrites type.
     */
    public DataPack(String title) {
        type = -1;
        this.title = title;
    }

    /**
     * Keys are read in a fixed order, and nearly all of them are required. org.json throws on the
     * first missing or mistyped key, the remaining assignments are skipped, and the exception is
     * only printed, leaving a partial object. Worked case: if brand_tag is missing, id through
     * brand_id hold new values, while brand_tag, product_cnt and every later field keep their
     * previous values.
     */
    public void setValues(JSONObject data) {

        try {

            id = data.getString("id");
            type = data.getInt("type");
            status = data.getInt("status");
            title = data.getString("title");
            description = data.getString("description");

            target_sns = data.getInt("target_sns");

            product_id = data.getString("product_id");

            brand_id = data.getString("brand_id");
            brand_tag = data.getString("brand_tag");

            product_cnt = data.getInt("product_cnt");
            connect_cnt = data.getInt("connect_cnt");
            product_remain_cnt = data.getInt("product_remain_cnt");
            campaign_user_purchase = data.getInt("campaign_user_purchase");

            delivery_policy = data.getString("delivery_policy");
            refund_policy = data.getString("refund_policy");

            price = data.getInt("price");
            // Only experience_price and product_delivery_price are optional, and each defaults to
            // 0 when its key is absent. The has check avoids the exception getInt would throw.
            if(data.has("experience_price")) experience_price = data.getInt("experience_price");
            else experience_price = 0;

            if(data.has("product_delivery_price")) product_delivery_price = data.getInt("product_delivery_price");
            else product_delivery_price = 0;

            product_sale_cnt = data.getInt("product_sale_cnt");

            end_date = data.getString("end_date");
            discount_end_date = data.getString("discount_end_date");
            begin_date = data.getString("begin_date");

            user_name = data.getString("user_name");
            delivery_price = data.getInt("delivery_price");
            product_price = data.getInt("product_price");
            product_user_like = data.getInt("product_user_like");
            product_like_cnt = data.getInt("product_like_cnt");
            product_weight_unit = data.getInt("product_weight_unit");
            brand_user_like = data.getInt("brand_user_like");
            campaign_user_like = data.getInt("campaign_user_like");
            campaign_like_cnt = data.getInt("campaign_like_cnt");
            product_license = data.getString("product_license");
            product_weight = data.getDouble("product_weight");
            product_feature = data.getString("product_feature");
            brand_name = data.getString("brand_name");
            brand_introduction = data.getString("brand_introduction");
            brand_logo_picture = data.getString("brand_logo_picture");
            product_explanation = data.getString("product_explanation");
            product_standard_column = data.getString("product_standard_column");
            product_standard_height = data.getString("product_standard_height");

            product_standard_unit = data.getInt("product_standard_unit");
            product_standard_width = data.getString("product_standard_width");
            product_country_origin = data.getString("product_country_origin");
            product_importer = data.getString("product_importer");
            product_price_unit = data.getInt("product_price_unit");
            product_name = data.getString("product_name");
            register_date = data.getString("register_date");

            product_cover = data.getString("product_cover");

            product_notice_value = data.getString("product_notice_value");

            JSONArray pictureArray = data.getJSONArray("product_picture");
            // An empty picture list leaves the five arrays untouched, so on a fresh object they
            // stay null and readers must check for that.
            if(pictureArray.length() > 0) {
                picture_titles = new String[pictureArray.length()];
                picture_sub_titles = new String[pictureArray.length()];
                picture_descriptions = new String[pictureArray.length()];
                picture_sub_descriptions = new String[pictureArray.length()];
                picture_urls = new String[pictureArray.length()];

                // Each element must carry all five keys. A missing one aborts the whole parse and
                // leaves the arrays partly filled, with their later slots null.
                for(int i = 0; i < pictureArray.length(); i++) {
                    JSONObject pictureData = pictureArray.getJSONObject(i);
                    picture_titles[i] = pictureData.getString("title");
                    picture_sub_titles[i] = pictureData.getString("sub_title");
                    picture_descriptions[i] = pictureData.getString("description");
                    picture_sub_descriptions[i] = pictureData.getString("sub_description");
                    picture_urls[i] = pictureData.getString("url");
                }
            }

            // Handled like the pictures: the two arrays are allocated only for a non-empty list.
            // The image address comes from the key picture, not url.
            JSONArray optionPictures = data.getJSONArray("option_picture");
            if(optionPictures.length() > 0) {
                product_option_picture_descriptions = new String[optionPictures.length()];
                product_option_picture_urls = new String[optionPictures.length()];
                for(int i = 0; i < optionPictures.length(); i++) {
                    JSONObject optionData = optionPictures.getJSONObject(i);
                    product_option_picture_descriptions[i] = optionData.getString("description");
                    product_option_picture_urls[i] = optionData.getString("picture");
                }
            }

            // slot 0 of the option arrays is the "select" placeholder, the options follow from index 1
            JSONArray optionArray = data.getJSONArray("option");
            if(optionArray.length() > 0) {
                // Worked example: 2 options give arrays of length 3, with the placeholder at index
                // 0 and the options at 1 and 2. Option i of the JSON therefore sits at index i +
                // 1.
                product_option_ids = new String[optionArray.length() + 1];
                product_option_names = new String[optionArray.length() + 1];
                product_option_descriptions = new String[optionArray.length() + 1];
                product_option_urls = new String[optionArray.length() + 1];

                // The placeholder id is "0", and its name and description share the same label.
                product_option_ids[0] = "0";
                product_option_names[0] = "선택";
                product_option_descriptions[0] = "선택";

                for(int i = 0; i < optionArray.length(); i++) {
                    JSONObject optionData = optionArray.getJSONObject(i);
                    product_option_descriptions[i+1] = optionData.getString("description");
                    product_option_ids[i+1] = optionData.getString("id");
                    product_option_names[i+1] = optionData.getString("name");
                    product_option_descriptions[i+1] = optionData.getString("description");
                }
            }
            else {
                // With no options the arrays still exist and hold only the placeholder, so index 0
                // can be read whenever parsing reaches this part.
                product_option_ids = new String[1];
                product_option_names = new String[1];
                product_option_descriptions = new String[1];

                product_option_ids[0] = "0";
                product_option_names[0] = "선택";
                product_option_descriptions[0] = "선택";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public DataPack() {}

    public DataPack(int type) {
        this.type = type;
    }
}

/*
 * Reply wrapping a single pack model under "pack"; getPack returns null if the key is absent.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;
import com.talralix.pickit.network.retrofit2.model.PackModel;

public class PackResponse {

    @SerializedName("pack")
    private PackModel pack;

    public PackResponse() {
    }

    public PackModel getPack() {
        return this.pack;
    }
}

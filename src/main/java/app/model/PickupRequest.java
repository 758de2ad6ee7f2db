/*
 * Serializable pickup request holding a job ID, an Address and a poi string; jobID starts null
 * until a caller sets it.
 */
package app.model;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;
import model2.Address;

public class PickupRequest implements Serializable, Addressable {
    @SerializedName("jobID")
    public Integer jobID = null;
    @SerializedName("address")
    public Address address;
    @SerializedName("poi")
    public String poi;
}

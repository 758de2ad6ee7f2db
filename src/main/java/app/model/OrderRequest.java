/*
 * Serializable order request holding a job number, an Address and a poi string; Gson writes
 * orderNumber under the key jobID.
 */
package app.model;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;
import model2.Address;

public class OrderRequest implements Serializable, Addressable {
    @SerializedName("jobID")
    public Integer orderNumber;
    @SerializedName("address")
    public Address address;
    @SerializedName("poi")
    public String poi;
}

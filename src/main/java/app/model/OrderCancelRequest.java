/*
 * Serializable cancellation request; Gson writes orderNumber as jobID and reason as cancelReason,
 * and both start null.
 */
package app.model;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class OrderCancelRequest implements Serializable, Addressable {
    @SerializedName("jobID")
    public Integer orderNumber;
    @SerializedName("cancelReason")
    public String reason;
}

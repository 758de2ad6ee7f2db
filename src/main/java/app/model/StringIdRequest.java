/*
 * Serializable request that parses an order number string into the Integer id; null or non-numeric
 * input throws NumberFormatException.
 */
package app.model;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class StringIdRequest implements Serializable, Addressable {
    @SerializedName("id")
    public Integer id;

    public StringIdRequest(String orderNumber) {
        id = Integer.parseInt(orderNumber);
    }
}

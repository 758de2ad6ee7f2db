package app.model;

import java.io.Serializable;
import json.JsonKey;

public class StringIdRequest implements Serializable, Addressable {
    @JsonKey("id")
    public Integer id;

    /**
     * Throws NumberFormatException for null, empty, non-numeric or out-of-int-range input.
     */
    public StringIdRequest(String orderNumber) {
        id = Integer.parseInt(orderNumber);
    }
}

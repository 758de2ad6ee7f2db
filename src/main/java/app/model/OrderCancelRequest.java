package app.model;

import java.io.Serializable;
import json.JsonKey;

/**
 * There is no constructor, so both fields start null; orderNumber is keyed as jobID.
 */
public class OrderCancelRequest implements Serializable, Addressable {
    @JsonKey("jobID")
    public Integer orderNumber;
    @JsonKey("cancelReason")
    public String reason;
}

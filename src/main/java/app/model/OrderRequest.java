package app.model;

import java.io.Serializable;
import json.JsonKey;
import model2.Address;

/**
 * Uses the same keys as PickupRequest, with the job number held in orderNumber.
 */
public class OrderRequest implements Serializable, Addressable {
    @JsonKey("jobID")
    public Integer orderNumber;
    @JsonKey("address")
    public Address address;
    @JsonKey("poi")
    public String poi;
}

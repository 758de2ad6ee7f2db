package app.model;

import java.io.Serializable;
import json.JsonKey;
import model2.Address;

/**
 * All three fields start null; jobID is set to null explicitly.
 */
public class PickupRequest implements Serializable, Addressable {
    @JsonKey("jobID")
    public Integer jobID = null;
    @JsonKey("address")
    public Address address;
    @JsonKey("poi")
    public String poi;
}

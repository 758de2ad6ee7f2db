package app.model;

import java.io.Serializable;
import json.JsonKey;

/**
 * There is no constructor, so every field is 0 until set; driverNumber is keyed as driverID.
 */
public class DriverStats implements Serializable, Addressable {
    @JsonKey("distance")
    public int distance;
    @JsonKey("driverID")
    public int driverNumber;
    @JsonKey("drivingStyle")
    public int drivingStyle;
    @JsonKey("drivingTime")
    public int drivingTime;
    @JsonKey("loginTime")
    public int loginTime;

}

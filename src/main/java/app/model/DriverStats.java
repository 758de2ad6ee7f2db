/*
 * Serializable holder for driver statistics with no constructor or logic; Gson maps driverNumber
 * to the JSON key driverID and each other field to its own name.
 */
package app.model;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class DriverStats implements Serializable, Addressable {
    @SerializedName("distance")
    public int distance;
    @SerializedName("driverID")
    public int driverNumber;
    @SerializedName("drivingStyle")
    public int drivingStyle;
    @SerializedName("drivingTime")
    public int drivingTime;
    @SerializedName("loginTime")
    public int loginTime;

}

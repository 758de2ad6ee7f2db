/*
 * Serializable report pairing a car status type with an array of driver answers; Gson writes
 * driveranswers under the JSON key answer.
 */
package app.model;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class CarStatusReport implements Serializable, Addressable {
    @SerializedName("carStatusType")
    public String carStatusType;
    @SerializedName("answer")
    public boolean[] driveranswers;

    public CarStatusReport(String carStatusType, boolean[] driveranswers) {
        this.driveranswers = driveranswers;
        this.carStatusType = carStatusType;
    }
}

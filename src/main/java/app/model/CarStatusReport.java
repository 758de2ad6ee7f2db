package app.model;

import java.io.Serializable;
import json.JsonKey;

public class CarStatusReport implements Serializable, Addressable {
    @JsonKey("carStatusType")
    public String carStatusType;
    @JsonKey("answer")
    public boolean[] driveranswers;

    /**
     * The answers array is kept by reference, so later changes to it show here.
     */
    public CarStatusReport(String carStatusType, boolean[] driveranswers) {
        this.driveranswers = driveranswers;
        this.carStatusType = carStatusType;
    }
}

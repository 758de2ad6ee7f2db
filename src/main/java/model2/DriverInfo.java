/*
 * Holds a driver profile with car details and a loosely typed schedule. Most numeric fields are
 * Integer rather than int, so a key missing from the JSON leaves null, which can be told apart
 * from zero. driverNumber, a primitive int mapped from "driverID", defaults to 0 instead. The
 * constructor only restates the null defaults.
 */
package model2;

import java.io.Serializable;
import java.util.List;

import model.Model;

import com.google.gson.annotations.SerializedName;

public class DriverInfo 
    implements Serializable, Model
{

    public DriverInfo()
    {
        driverAge = null;
        driverRank = null;
        bestRank = null;
        maxRank = null;
        driverSeniority = null;
        car_type = null;
        vin = null;
        options = null;
    }

    @SerializedName("name")
    public String driverName;
    @SerializedName("age")
    public Integer driverAge;
    @SerializedName("rank")
    public Integer driverRank;
    @SerializedName("rankBest")
    public Integer bestRank;
    @SerializedName("rankMax")
    public Integer maxRank;
    @SerializedName("driverID")
    public int driverNumber;
    @SerializedName("seniority")
    public Integer driverSeniority;
    @SerializedName("licence")
    public String licenceNumber;
    @SerializedName("car_type")
    public Integer car_type;
    @SerializedName("vin")
    public String vin;
    @SerializedName("options")
    public Integer options;
    /**
     * With Object as the element type, Gson fills this with whatever it parses for each entry,
     * such as maps, lists, strings or doubles, rather than a typed schedule class.
     */
    @SerializedName("schedule")
    public List<Object> driverSchedule;
}

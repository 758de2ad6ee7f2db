/*
 * Holds a stop that pairs an address with coordinates, a name and extra fields. The house number
 * is read from the "street_no" key rather than Address's "number". The constructor gives every
 * string an empty value and every number zero, stop_id included as a boxed 0, so keys absent from
 * the JSON leave no nulls behind.
 */
package model2;

import java.io.Serializable;

import app.model.Addressable;

import com.google.gson.annotations.SerializedName;

public class Stop
    implements Serializable, Addressable
{

    public Stop()
    {
        streetName = "";
        houseNumber = "";
        cityName = "";
        postalCode = "";
        name = "";
        lat = 0.0D;
        lon = 0.0D;
        range = 0;
        optimal = 0;
        stop_id = Integer.valueOf(0);
        lampadvertisement = "";
    }

    @SerializedName("lat")
    public double lat;
    @SerializedName("lon")
    public double lon;
    @SerializedName("name")
    public String name;
    @SerializedName("city")
    public String cityName;
    @SerializedName("optimal")
    public int optimal;
    @SerializedName("street")
    public String streetName;
    @SerializedName("postal")
    public String postalCode;
    @SerializedName("range")
    public int range;
    @SerializedName("street_no")
    public String houseNumber;
    @SerializedName("lampadvertisement")
    public String lampadvertisement;
    @SerializedName("stop_id")
    public Integer stop_id;
}

/*
 * Holds an address with coordinates, bound to short JSON keys through SerializedName. The
 * constructor starts every string at empty and both coordinates at zero, so keys absent from the
 * JSON keep those values when Gson builds the object through it. ToText joins street, house number
 * and city into one display string.
 */
package model2;

import java.io.Serializable;

import app.model.Addressable;

import com.google.gson.annotations.SerializedName;

public class Address
    implements Serializable, Addressable
{

    public Address()
    {
        streetName = "";
        houseNumber = "";
        cityName = "";
        postalCode = "";
        info = "";
        lat = 0.0D;
        lon = 0.0D;
    }

    /**
     * Builds "street number" and then adds the city after a newline or a space, e.g. street
     * "Main", number "5", city "Oslo" and multiline false give "Main 5 Oslo". A null street leaves
     * the text empty, so with number "5" it starts " 5"; a house number that is empty or "0" is
     * dropped.
     */
    public String ToText(boolean multiline)
    {
        String separator;
        if (multiline)
        {
            separator = "\n";
        } else
        {
            separator = " ";
        }
        String text = "";
        if (streetName != null)
        {
            text = streetName;
        }
        if (houseNumber != null && !houseNumber.isEmpty() && !houseNumber.equals("0"))
        {
            text = (new StringBuilder()).append(text).append(" ").append(houseNumber).toString();
        }
        String city = "";
        if (cityName != null && cityName.length() > 0)
        {
            city = (new StringBuilder()).append(separator).append(cityName).toString();
        }
        return (new StringBuilder()).append(text).append(city).toString();
    }

    @SerializedName("lat")
    public double lat;
    @SerializedName("lon")
    public double lon;
    @SerializedName("street")
    public String streetName;
    @SerializedName("city")
    public String cityName;
    @SerializedName("info")
    public String info;
    @SerializedName("number")
    public String houseNumber;
    @SerializedName("postal")
    public String postalCode;
}

/*
 * Holds a vehicle position with coordinates and a type string, plus an id derived from the
 * latitude.
 */
package model2;

import java.io.Serializable;

import model.Model;

public class Car
    implements Serializable, Model
{

    public Car(double lat, double lon, String type)
    {
        this.lat = lat;
        this.lon = lon;
        this.type = type;
        // The id is the latitude's decimal text, e.g. lat 52.5 gives "52.5".
        id = Double.valueOf(lat).toString();
    }

    public String id;
    public double lat;
    public double lon;
    public String type;
}

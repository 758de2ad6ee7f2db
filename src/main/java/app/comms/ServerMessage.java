/*
 * A request sent to the server: the request name and an optional param object, plus session,
 * driver, location and trip state fields.
 */
package app.comms;

import java.io.Serializable;

public class ServerMessage implements Serializable {
    public String request;
    public Object param=null;

    public int messageID;
    public int driverID;
    public String sessionKey;
    public int sessionID;
    public String version;
    public DriverStatus status;
    public double targetLat;
    public double targetLon;
    public Integer jobID;
    public int targetDistance;
    public int targetTime;
    public double lat;
    public double lon;
    public Float speed;
    public String cabID;
    public boolean logged;
    public boolean endingCourse;
    public String bounceMessage;

    /**
     * Boxed fields can hold null to mean unset, unlike the primitives, which default to zero or
     * false.
     */
    public Integer age=null;
    public Integer car_type=null;
    public String vin=null;
    public Integer options=null;
}

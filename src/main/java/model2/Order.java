/*
 * Holds a ride summary with payment method, timing, distances, price and income. Any numeric key
 * absent from the input leaves its double at 0.0.
 */
package model2;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Order
    implements Serializable
{

    public Order()
    {
    }

    /**
     * The payment method and times are kept as strings, not
     * parsed.
     */
    @SerializedName("paymentMethod")
    public String paymentMethod;
    @SerializedName("startTime")
    public String startTime;
    @SerializedName("distanceBusy")
    public double distanceBusy;
    @SerializedName("rideTime")
    public String rideTime;
    @SerializedName("price")
    public double price;
    @SerializedName("endTime")
    public String endTime;
    @SerializedName("income")
    public double income;
    @SerializedName("distanceReserved")
    public double distanceReserved;
}

package app.driver;

import java.io.Serializable;

import app.gps.Coordinate;
import model.OrderDetails;

/**
 * Serializable snapshot of one order: number, driver state, street flag, price and remaining
 * price, stop id, client pickup position and timestamp, ending-course flag, and pending details.
 * The constructor copies every argument as given.
 */
public class Order  implements Serializable {

    public DriverState state;

    public Integer orderNumber;
    public boolean orderFromStreet;
    /**
     * price and restPrice are boxed, so either may be null, and unboxing a null one throws.
     */
    public Integer price ;
    public Integer restPrice ;

    public String stopId;

    public boolean endingCourse;

    public OrderDetails pendingOrder;

    public Coordinate clientGetInCoords;

    public long clientGetInTimestamp;


     public Order( Integer orderNumber, DriverState state, boolean orderFromStreet, Integer price,Integer restPrice, String stopId, Coordinate clientGetInCoords, long clientGetInTimestamp, boolean endingCourse,OrderDetails pendingOrder)
    {
        this.orderNumber=orderNumber;
        this.state=state;
        this.orderFromStreet=orderFromStreet;
        this.price=price;
        this.restPrice=restPrice;
        this.stopId=stopId;
        this.clientGetInCoords=clientGetInCoords;
        this.clientGetInTimestamp=clientGetInTimestamp;
        this.endingCourse=endingCourse;
        this.pendingOrder=pendingOrder;
    }
}

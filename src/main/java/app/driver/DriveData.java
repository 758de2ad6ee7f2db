package app.driver;

/**
 * Mutable pair of an order number and the current OrderButton, with plain accessors. The fields
 * are package-private, so code in this package can reach them directly.
 */
public class DriveData {
    public OrderButton getCurrent() {
        return current;
    }

    public int getNumber() {
        return number;
    }

    public void setCurrent(OrderButton current) {
        this.current = current;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    int number;
    OrderButton current;
}

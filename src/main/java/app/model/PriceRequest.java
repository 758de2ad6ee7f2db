package app.model;

import java.io.Serializable;

public class PriceRequest implements Serializable, Addressable {
    public int price;

    /**
     * Stores the price unchanged; as a primitive int, price is never null.
     */
    public PriceRequest(int price) {
        this.price = price;
    }
}

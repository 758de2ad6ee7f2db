package app.model;

import java.io.Serializable;

public class PriceRequest implements Serializable, Addressable {
    public int price;

    /**
     * Stores p unchanged; as a primitive int, price is never null.
     */
    public PriceRequest(int p) {
        price = p;
    }
}

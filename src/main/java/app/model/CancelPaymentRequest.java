package app.model;

import java.io.Serializable;

public class CancelPaymentRequest implements Serializable, Addressable {
    public int order;

    /**
     * The order number is stored as order; as a primitive int, it is never null.
     */
    public CancelPaymentRequest(int orderNumber) {
        order = orderNumber;
    }
}

/*
 * Serializable request holding a price, a job ID, a timestamp and a payment type; the constructor
 * stores its orderNumber argument as jobID.
 */
package app.model;

import java.io.Serializable;

public class ApkPaymentRequest implements Serializable, Addressable {
    public int price;
    public int jobID;
    public long time;
    public String paymentType;

    public ApkPaymentRequest(int price, int orderNumber, long time, String paymentType) {
        this.price = price;
        jobID = orderNumber;
        this.time = time;
        this.paymentType = paymentType;
    }
}

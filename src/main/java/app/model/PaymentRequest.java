/*
 * Serializable payment request with public fields and no constructor, so callers set each field
 * directly and unset boxed fields stay null. Gson maps orderNumber to jobID, drivePrice to price,
 * paymentTime to time, paymentAmount to paid and changeFactor to change.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class PaymentRequest implements Serializable, Addressable {
    @SerializedName("jobID")
    public Integer orderNumber;
    @SerializedName("type")
    public String type;
    @SerializedName("price")
    public Integer drivePrice;
    @SerializedName("time")
    public Long paymentTime;
    @SerializedName("paymentType")
    public String paymentType;
    @SerializedName("promo")
    public Integer promo;
    @SerializedName("receipt")
    public String receipt;
    @SerializedName("paid")
    public Integer paymentAmount;
    @SerializedName("paymentList")
    public ArrayList<Object> paymentList;
    @SerializedName("change")
    public Integer changeFactor;
    @SerializedName("redeemCode")
    public String redeemCode;
}

package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import json.JsonKey;

/**
 * Every field is boxed and starts null. paymentAmount is keyed as paid, separate from drivePrice
 * keyed as price, and changeFactor is keyed as change.
 */
public class PaymentRequest implements Serializable, Addressable {
    @JsonKey("jobID")
    public Integer orderNumber;
    @JsonKey("type")
    public String type;
    @JsonKey("price")
    public Integer drivePrice;
    @JsonKey("time")
    public Long paymentTime;
    @JsonKey("paymentType")
    public String paymentType;
    @JsonKey("promo")
    public Integer promo;
    @JsonKey("receipt")
    public String receipt;
    @JsonKey("paid")
    public Integer paymentAmount;
    @JsonKey("paymentList")
    public ArrayList<Object> paymentList;
    @JsonKey("change")
    public Integer changeFactor;
    @JsonKey("redeemCode")
    public String redeemCode;
}

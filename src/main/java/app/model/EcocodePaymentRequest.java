package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import json.JsonKey;

/**
 * Uses the keys of PaymentRequest except type and paid. Every field is boxed, so any field left
 * unset stays null.
 */
public class EcocodePaymentRequest implements Serializable, Addressable {
    @JsonKey("jobID")
    public Integer orderNumber;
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
    @JsonKey("paymentList")
    public ArrayList<Object> paymentList;
    @JsonKey("change")
    public Integer changeFactor;
    @JsonKey("redeemCode")
    public String redeemCode;
}

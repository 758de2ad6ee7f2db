/*
 * Gson-mapped target of an order: its address, navigation point and zone shape coordinates, info
 * text, price, payment methods, job number, client and kind. Boxed fields stay null when their
 * keys are missing.
 */
package model;

import java.io.Serializable;

import app.order.OrderKind;
import app.order.PaymentMethod;
import com.google.gson.annotations.SerializedName;
import model2.Address;
import model2.ClientData;

public class OrderTarget implements Serializable, Model{

	@SerializedName("targetAddress")
	public Address			targetAddress;
	
	@SerializedName("navi")
	public Double[]		targetNaviCoordinates;
	
	/**
	 * Neither the length nor the layout of this array is checked; Gson accepts any JSON array of
	 * numbers.
	 */
	@SerializedName("naviZone")
	public Double[]		zoneShapeCoordinates;
	
	@SerializedName("info")
	public String			orderInformations;
	
	@SerializedName("price")
	public Integer			agreedPrice;
	
	@SerializedName("paymentMethods")
	public PaymentMethod[]	paymentTypes;
	
	@SerializedName("jobID")
	public Integer			orderNumber;
	
	@SerializedName("client")
	public ClientData		orderClientData;
	
	@SerializedName("orderKind")
	public OrderKind		orderKind;
	
}

/*
 * Gson-mapped full record of one order: every OrderTarget field except naviZone, plus a rating,
 * the client's address and clientTime. Here the navi key fills naviCoordinates, and the boxed
 * Integer fields stay null when their keys are missing.
 */
package model;

import java.io.Serializable;

import app.order.OrderKind;
import app.order.PaymentMethod;
import com.google.gson.annotations.SerializedName;
import model2.Address;
import model2.ClientData;
import model2.Rating;

public class OrderDetails implements Serializable, Model {

	@SerializedName("targetAddress")
	public Address			targetAddress;
	
	@SerializedName("navi")
	public Double[]		naviCoordinates;
	
	@SerializedName("info")
	public String			orderInformations;
	
	@SerializedName("price")
	public Integer			agreedPrice;
	
	@SerializedName("paymentMethods")
	public PaymentMethod[]	paymentTypes;
	
	@SerializedName("jobID")
	public Integer			orderNumber;
	
	@SerializedName("client")
	public ClientData		clientData;
	
	@SerializedName("rating")
	public Rating			rating;
	
	@SerializedName("clientAddress")
	public Address			clientAddress;
	
	/**
	 * Integer rather than int, so an absent clientTime is null and can be told apart from 0.
	 */
	@SerializedName("clientTime")
	public Integer			clientTime;
	
	@SerializedName("orderKind")
	public OrderKind		orderKind;
}

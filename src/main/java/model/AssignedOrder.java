/*
 * Holds one order's target address, navigation and zone coordinates, info text, price, payment
 * methods, job number, client and kind as public fields that Gson maps to the JSON keys in their
 * annotations. It matches OrderTarget field for field, except that the target address is read from
 * address rather than targetAddress.
 */
package model;

import java.io.Serializable;

import app.order.OrderKind;
import app.order.PaymentMethod;
import com.google.gson.annotations.SerializedName;
import model2.Address;
import model2.ClientData;

public class AssignedOrder implements Serializable, Model {

	@SerializedName("address")
	public Address			targetAddress;
	
	@SerializedName("navi")
	public Double[]		targetNaviCoordinates;
	
	@SerializedName("naviZone")
	public Double[]		zoneShapeCoordinates;
	
	@SerializedName("info")
	public String			orderInformations;
	
	/**
	 * Boxed Integer, so a missing price key leaves null rather than 0.
	 */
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

/*
 * Gson-mapped progress of one order, with nullable client_achieved and client_ride flags, the job
 * number, and the order's client details and target details under separate keys.
 */
package model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class OrderProgress implements Serializable, Model {

	@SerializedName("client_achieved")
	public Boolean	client_achieved;
	
	@SerializedName("client_ride")
	public Boolean	client_ride;
	
	@SerializedName("clientOrder")
	public OrderDetails	orderClientInfo;
	
	@SerializedName("jobID")
	public Integer			orderNumber;
	
	@SerializedName("targetOrder")
	public OrderTarget		orderTargetInfo;

}

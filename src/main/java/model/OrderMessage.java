/*
 * Pairs an OrderDetails under the key order with a message_type string; nothing here checks which
 * type values are allowed.
 */
package model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class OrderMessage implements Serializable, Model {

	@SerializedName("order")
	public OrderDetails orderClientInfo;
	
	@SerializedName("message_type")
	public String messageType;
	
}

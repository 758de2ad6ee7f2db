package model;

import java.io.Serializable;

import annotation.SerializedName;
import data.Order;

/**
 * Nests a data.Order under the key "order".
 */
public class OrderWrapper implements Serializable, Model{

	@SerializedName("order")
	public Order order;

}

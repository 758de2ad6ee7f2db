/*
 * Holds Order entries in a TreeMap, which Gson writes in ascending Integer key order; numOrders is
 * stored separately and is not taken from the map's size.
 */
package model;

import java.io.Serializable;
import java.util.TreeMap;

import com.google.gson.annotations.SerializedName;
import model2.Order;

public class OrdersSummary implements Serializable, Model {
	
	@SerializedName("orders")
	public TreeMap<Integer, Order> orders;
	
	@SerializedName("numOrders")
	public int numOrders;
	
	@SerializedName("worktime")
	public int worktime;

}

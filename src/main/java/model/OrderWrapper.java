package model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import model2.Order;

/**
 * Nests a model2.Order under the key "order".
 */
public class OrderWrapper implements Serializable, Model{

	@SerializedName("order")
	public Order order;

}

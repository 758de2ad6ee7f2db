/*
 * Gson-mapped daily figures; income is a float here, while WeekStats keeps its total income as a
 * double.
 */
package model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DayStats implements Serializable, Model {

	@SerializedName("numOrders")
	public int numOrders;
	
	@SerializedName("worktime")
	public int worktime;
	
	@SerializedName("income")
	public float income;
}

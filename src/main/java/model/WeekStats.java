/*
 * Gson-mapped weekly totals with a per-day breakdown of DayStats; the TreeMap keeps its Date keys
 * in date order.
 */
package model;

import java.io.Serializable;
import java.util.Date;
import java.util.TreeMap;

import com.google.gson.annotations.SerializedName;

public class WeekStats implements Serializable, Model {

	@SerializedName("numOrders")
	public int numOrders;
	
	@SerializedName("worktime")
	public int worktime;
	
	@SerializedName("income")
	public double income;
	
	@SerializedName("weekIncome")
	public TreeMap< Date, DayStats > weekIncome;

}

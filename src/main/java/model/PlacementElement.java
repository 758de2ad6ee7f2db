/*
 * Gson-mapped display element made of back and front ScreenEffect values, a frequency, a GPS
 * distance and a GPS position.
 */
package model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PlacementElement implements Serializable, Model{

	@SerializedName("backSide")
	public ScreenEffect back;
	
	@SerializedName("freq")
	public Integer freq;
	
	@SerializedName("frontSide")
	public ScreenEffect front;
	
	@SerializedName("gpsDistance")
	public Integer dist;
	
	@SerializedName("gpsPosition")
	public double[] pos;
	
	/**
	 * Stores each argument as given; the pos array reference is kept, so the caller's later
	 * changes to it show through.
	 */
	public PlacementElement(ScreenEffect back, Integer freq, ScreenEffect front, Integer dist, double[] pos)
	{
		this.back = back;
		this.freq = freq;
		this.front = front;
		this.dist = dist;
		this.pos = pos;
	}
}

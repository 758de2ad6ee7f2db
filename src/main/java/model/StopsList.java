package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import annotation.SerializedName;
import data.Stop;

public class StopsList 
implements Serializable, Model{

	/**
	 * Starts as an empty list rather than null when the key is missing.
	 */
	@SerializedName("stops")
	public List<Stop> stops = new ArrayList<>();
	
}

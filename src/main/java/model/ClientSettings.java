/*
 * Gson-mapped settings whose initialisers give defaults of 5, 300 and an empty stops list, kept
 * when the matching JSON key is absent.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import model2.Stop;

public class ClientSettings implements Serializable, Model{

	@SerializedName("waitTime")
	public int	waitForClientTime = 5;
	
	@SerializedName("clientDistance")
	public int nearClientDistance = 300;
	
	@SerializedName("stops")
	public List<Stop> stops = new ArrayList<>();
	
}

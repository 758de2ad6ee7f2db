/*
 * Wraps a list of Stop under the key stops, which starts empty rather than null.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import model2.Stop;

public class StopsList 
implements Serializable, Model{

	@SerializedName("stops")
	public List<Stop> stops = new ArrayList<>();
	
}

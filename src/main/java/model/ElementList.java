/*
 * Wraps a list of PlacementElement so it serializes under the JSON key items.
 */
package model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ElementList implements Serializable, Model {
	
	@SerializedName("items")
	public List<PlacementElement> elements;
	
	/**
	 * Stores the caller's list reference itself, not a copy, and accepts null.
	 */
	public ElementList(List<PlacementElement> elements){
		this.elements = elements;
	}
}

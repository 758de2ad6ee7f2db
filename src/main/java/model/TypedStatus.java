/*
 * Status string tagged with a type, both written under their field names.
 */
package model;

import java.io.Serializable;

public class TypedStatus implements Serializable, Model {

	public String status;
	
	public String type;
	
	/**
	 * The parameter order is type then status.
	 */
	public TypedStatus(String type, String status){
		this.status = status;
		this.type = type;
	}
}

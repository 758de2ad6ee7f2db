/*
 * Carries one status string, written under its field name.
 */
package model;

import java.io.Serializable;

public class StatusResponse implements Serializable, Model {

	public String status;
	
	public StatusResponse(String status){
		this.status = status;
	}
}

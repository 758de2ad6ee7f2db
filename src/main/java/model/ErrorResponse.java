/*
 * Carries one error string, written by Gson under its field name error.
 */
package model;

import java.io.Serializable;

public class ErrorResponse implements Serializable, Model{

	public String error;
	
	public ErrorResponse(String error){
		this.error = error;
	}
}

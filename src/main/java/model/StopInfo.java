/*
 * Status string with two int values, written under their field names.
 */
package model;

import java.io.Serializable;

public class StopInfo implements Serializable, Model{
	
	public String status;
	
	public int value;
	
	public int rest;
	
	/**
	 * Arguments map in order: stat to status, val to value, r to rest.
	 */
	public StopInfo (String stat, int val, int r){
		status = stat;
		value = val;
		rest = r;
	}
}

/*
 * Gson-mapped login reply with a result flag, driver info under info and a manualMode flag.
 */
package model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import model2.DriverInfo;

public class LoginResponse implements Serializable, Model {

	@SerializedName("loginResult")
	public boolean loginResult;
	
	@SerializedName("info")
	public DriverInfo driverInformations;
	
	/**
	 * Boxed and null by default so it can be absent, though the constructor always sets it to
	 * false.
	 */
	@SerializedName("manualMode")
	public Boolean manualMode = null;

	/**
	 * Whatever loginResult is, fills the driver info with the same fixed number, licence, name and
	 * age.
	 */
	public LoginResponse(boolean loginResult) {
		this.loginResult = loginResult;
		
		// fixed placeholder driver data
		DriverInfo info = new DriverInfo();
		info.driverNumber = 99999;
		info.licenceNumber = "99999";
		info.driverName = "Megan Fox";
		info.driverAge = 18;
		driverInformations = info;
		manualMode = false;
	}
	
}

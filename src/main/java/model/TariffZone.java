/*
 * Gson-mapped pair of zone and tariff codes.
 */
package model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class TariffZone implements Serializable, Model {
	
	@SerializedName("zoneCode")
	public int zoneNumber;
	
	@SerializedName("tariffCode")
	public int tariffNumber;
	
	/**
	 * Takes the tariff first and the zone second, the reverse of field order, so callers must keep
	 * that argument order.
	 */
	public TariffZone(int tariffNumber, int zoneNumber){
		this.tariffNumber	=	tariffNumber;
		this.zoneNumber		=	zoneNumber;
	}
}

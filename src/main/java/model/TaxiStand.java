/*
 * Gson-mapped taxi stand with a name, an address, a coordinate pair and a radius. It also holds an
 * active flag, a maximum and current cab count, and a logged flag.
 */
package model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class TaxiStand implements Serializable, Model {
	
	@SerializedName("name")
	public String		name;
	
	@SerializedName("address")
	public String		address;
	
	@SerializedName("lat")
	public double		lat;
	
	@SerializedName("lon")
	public double		lon;
	
	@SerializedName("radius")
	public Integer		radius;
	
	@SerializedName("active")
	public boolean		active;
	
	@SerializedName("max_cabs")
	public Integer		max_cabs;
	
	@SerializedName("cabs")
	public Integer		cabs;
	
	@SerializedName("logged")
	public boolean		logged;
	
	/**
	 * The Double and Boolean arguments unbox into the primitive fields lat, lon, active and
	 * logged, so null in any of them throws NullPointerException; radius, max_cabs and cabs stay
	 * boxed and may be null.
	 */
	public TaxiStand(String name, String address, Double lat, Double lon, Integer radius, Boolean active, Integer max_cabs, Integer cabs, Boolean logged){
		this.name		=	name;
		this.address	=	address;
		this.lat		=	lat;
		this.lon		=	lon;
		this.radius		=	radius;
		this.active		=	active;
		this.max_cabs	=	max_cabs;
		this.cabs		=	cabs;
		this.logged		=	logged;
	}
}

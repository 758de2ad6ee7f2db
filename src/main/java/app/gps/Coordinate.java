/*
 * Mutable, serializable latitude/longitude pair in degrees, where the point (0, 0) doubles as the
 * unset value: the no-argument constructor and clear both produce it, and isEmpty tests for it.
 */
package app.gps;

import java.io.Serializable;

public class Coordinate implements Serializable {
	public double latitude;
	public double longitude;

	public Coordinate() {
		this.longitude = 0.0f;
		this.latitude = 0.0f;
	}

	public Coordinate(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Coordinate(Coordinate c) {
		this.latitude = c.latitude;
		this.longitude = c.longitude;
	}
	
	public void clear()
	{
		this.longitude = 0.0f;
		this.latitude = 0.0f;
	}
	
	public boolean equals(Coordinate c)
	{
		return (c.latitude == this.latitude && c.longitude == this.longitude) ? true : false;
	}
	
	public boolean isEmpty()
	{
		return (this.latitude == 0.0f && this.longitude == 0.0f) ? true : false;
	}
	

}

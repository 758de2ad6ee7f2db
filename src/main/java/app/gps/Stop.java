/*
 * Serializable description of one stop: a name, an id, a fixed centre point and a radius that
 * StopMonitor compares, as meters, with distanceMeters.
 */
package app.gps;

import java.io.Serializable;

public class Stop implements Serializable {
	private String name;
	private Integer id;
	private Coordinate point;

	
	
	/**
	 * Radius in meters; StopMonitor treats a position as inside the stop only when it is strictly
	 * closer than this.
	 */
	private int distance;
	private String lampadvertisement;
	public Stop(String name, Integer id, float lat, float lng, int distance, String lampadvertisement) {
		super();

		this.name = name;
		this.id = id;
		// The float coordinates are widened into a new Coordinate, and there is no setter for the
		// point.
		this.point = new Coordinate(lat, lng);
		this.distance = distance;
		this.lampadvertisement = lampadvertisement;
	}
	public int getDistance() {
		return distance;
	}
	public Integer getId() {
		return id;
	}
	public String getLampadvertisement() {
		return lampadvertisement;
	}
	public String getName() {
		return name;
	}
	public Coordinate getPoint() {
		return point;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setLampadvertisement(String lampadvertisement) {
		this.lampadvertisement = lampadvertisement;
	}
	public void setName(String name) {
		this.name = name;
	}

}

/*
 * Carries an array of Car, built either from four fixed positions or from an array the caller
 * supplies.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import model2.Car;

public class FreeCarsResponse implements Serializable, Model{

	public Car[] freeCars;
	
	public FreeCarsResponse(){
		// Builds four Car objects at fixed coordinates, each labelled taxi, then copies them into
		// an array sized by the list.
		List<Car> list = new ArrayList<Car>();
		
		list.add(new Car(52.292477, 20.845566, "taxi"));
		list.add(new Car(52.303577, 20.855566, "taxi"));
		list.add(new Car(52.292577, 20.856666, "taxi"));
		list.add(new Car(52.303577, 20.846666, "taxi"));
		
		freeCars = list.toArray(new Car[0]);
	}
	
	public FreeCarsResponse(Car[] freeCars){
		this.freeCars = freeCars;
	}
}

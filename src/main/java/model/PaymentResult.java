/*
 * Payment outcome whose four fields are written under their own names.
 */
package model;

import java.io.Serializable;

public class PaymentResult implements Serializable, Model{

	public Integer payed;
	
	public Integer total_payed;
	
	public Integer error;
	
	public String error_msg;
	
	/**
	 * The total parameter fills total_payed, and every argument may be null.
	 */
	public PaymentResult(Integer payed, Integer total, Integer error, String error_msg){
		this.payed = payed;
		total_payed = total;
		this.error = error;
		this.error_msg = error_msg;
	}
}

/*
 * One business-proposal line with account, name, price and quantity, defaulting to zero or empty;
 * toString gives the name.
 */
package com.meltario.gr3mobile.Business;

public class busLoanApplicationItem1 {

	public Long LoanAccount;
	public String Name;
	public Double Price;
	public Double Quantity;

	public busLoanApplicationItem1() {
		this.LoanAccount = 0L;
		this.Name = "";
		this.Price = 0D;
		this.Quantity = 0D;
	}

	@Override
	public String toString() {
		return Name;
	}
}

/*
 * Holds one loan row of a regular payment. Every field starts non-null, with zeros, false or empty
 * text, so sums and string building have a value for any element the XML omits.
 */
package com.meltario.gr3mobile.Business;

import java.math.BigDecimal;

public class busLoanRegularPaymentItem1 {

	public String ClientName;
	public Long LoanAccount;
	public BigDecimal Due;
	public BigDecimal Collection;
	public BigDecimal Payment;
	public BigDecimal Deposit;
	public BigDecimal Balance;
	public Boolean IsFlexiLoan;
	public Boolean IsPresent;
	public Boolean IsLate;
	public String Remarks;

	public busLoanRegularPaymentItem1() {
		this.ClientName = "";
		this.LoanAccount = 0L;
		this.Due = new BigDecimal("0");
		this.Collection = new BigDecimal("0");
		this.Payment = new BigDecimal("0");
		this.Deposit = new BigDecimal("0");
		this.Balance = new BigDecimal("0");
		this.IsFlexiLoan = false;
		this.IsPresent = false;
		this.IsLate = false;
		this.Remarks = "";
	}

	@Override
	public String toString() {
		// The client name is the text an ArrayAdapter shows by default for this item.
		return this.ClientName;
	}
	
}

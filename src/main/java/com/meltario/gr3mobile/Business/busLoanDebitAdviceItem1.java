/*
 * One client's loan line with name, account, four money amounts, attendance flags and remarks;
 * toString returns the name for list display.
 */
package com.meltario.gr3mobile.Business;

import java.math.BigDecimal;

public class busLoanDebitAdviceItem1
{
	// Fields
	public String ClientName;
	public Long LoanAccount;
	public BigDecimal Due;
	public BigDecimal Collection;
	public BigDecimal Payment;
	public BigDecimal Balance;
	public Boolean IsFlexiLoan;
	public Boolean IsPresent;
	public Boolean IsLate;
	public String Remarks;
	
	// Constructors/Destructors
	public busLoanDebitAdviceItem1()
	{
		this.ClientName = "";
		this.LoanAccount = 0L;
		// Amounts start at BigDecimal 0 so the totals in busLoanDebitAdvice can add them without a
		// null check.
		this.Due = new BigDecimal("0");
		this.Collection = new BigDecimal("0");
		this.Payment = new BigDecimal("0");
		this.Balance = new BigDecimal("0");
		this.IsFlexiLoan = false;
		this.IsPresent = false;
		this.IsLate = false;
		this.Remarks = "";
	}
	
	// Methods
	@Override
	public String toString()
	{
		return this.ClientName;
	}

}

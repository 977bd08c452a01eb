/*
 * One client loan line of a debit memo, filled by busLoanApproveDebitMemo.LoadLoans and checked by
 * its IsValidLoans and IsValidAmount.
 */
package com.meltario.gr3mobile.Business;

import java.math.BigDecimal;

public class busLoanApproveDebitMemoItem1 {
	public String ClientName;
	public Long LoanAccount;
	public BigDecimal Due;
	public BigDecimal Collection;
	public BigDecimal Payment;
	public BigDecimal Balance;
	public Boolean IsFlexiLoan;
	
	/**
	 * Zero, empty and false defaults keep comparisons and sums free of nulls when XML elements are
	 * missing.
	 */
	public busLoanApproveDebitMemoItem1() {
		this.ClientName = "";
		this.LoanAccount = 0L;
		this.Due = new BigDecimal("0");
		this.Collection = new BigDecimal("0");
		this.Payment = new BigDecimal("0");
		this.Balance = new BigDecimal("0");
		this.IsFlexiLoan = false;
	}
	
	@Override
	public String toString() {
		return this.ClientName;
	}
}

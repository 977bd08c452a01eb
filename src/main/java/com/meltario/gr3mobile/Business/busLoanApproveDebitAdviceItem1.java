/*
 * One client loan line of a debit advice, filled by busLoanApproveDebitAdvice.LoadLoans and
 * serialized by its Build methods.
 */
package com.meltario.gr3mobile.Business;

import java.math.BigDecimal;

public class busLoanApproveDebitAdviceItem1 {
	public String ClientName;
	public Long LoanAccount;
	public BigDecimal Due;
	public BigDecimal Collection;
	public BigDecimal Payment;
	public BigDecimal Balance;
	public Boolean IsFlexiLoan;
	public Boolean IsVerified;
	public String VerificationCode;
	
	/**
	 * Zero, empty and false defaults let a line lacking some XML elements still serialize and sum.
	 */
	public busLoanApproveDebitAdviceItem1() {
		this.ClientName = "";
		this.LoanAccount = 0L;
		this.Due = new BigDecimal("0");
		this.Collection = new BigDecimal("0");
		this.Payment = new BigDecimal("0");
		this.Balance = new BigDecimal("0");
		this.IsFlexiLoan = false;
		this.IsVerified = false;
		this.VerificationCode = "";
	}
	
	/**
	 * String conversion yields only the client name.
	 */
	@Override
	public String toString() {
		return this.ClientName;
	}
}

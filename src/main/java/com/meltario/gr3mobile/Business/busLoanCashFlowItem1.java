/*
 * Holds one named cash-flow line with a single amount; toString returns the name so list widgets
 * display it.
 */
package com.meltario.gr3mobile.Business;

public class busLoanCashFlowItem1
{
	// Fields
	public Long CashFlowID;
	public String Name;
	public Double Amount;
	
	// Constructors/Destructors
	public busLoanCashFlowItem1()
	{
		this.CashFlowID = 0L;
		this.Name = "";
		this.Amount = 0.0;
	}
	
	// Methods
	@Override
	public String toString()
	{
		return this.Name;
	}
	
}

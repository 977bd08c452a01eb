/*
 * A named cash-flow line with daily, weekly and monthly amounts.
 */
package com.meltario.gr3mobile.Business;

public class busLoanCashFlowItem2
{
	// Fields
	public Long CashFlowID;
	public String Name;
	public Double DailyAmount;
	public Double WeeklyAmount;
	public Double MonthlyAmount;
	
	// Constructors/Destructors
	public busLoanCashFlowItem2()
	{
		this.CashFlowID = 0L;
		this.Name = "";
		this.DailyAmount = 0.0;
		this.WeeklyAmount = 0.0;
		this.MonthlyAmount = 0.0;
	}
	
	// Methods
	@Override
	public String toString()
	{
		return this.Name;
	}
	
	/**
	 * Counts five days per week and four weeks per month: daily 100, weekly 200 and monthly 800
	 * give 500 + 200 + 200 = 900.
	 */
	public Double GetConvertedWeeklyAmount()
	{
		return (this.DailyAmount * 5) + this.WeeklyAmount + (this.MonthlyAmount / 4);
	}

}

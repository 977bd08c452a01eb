/*
 * Holds one survey question and its chosen answer; fields have no defaults and stay null until
 * set, and toString returns Code.
 */
package com.meltario.gr3mobile.Business;

public class busLoanSurveyItem {

	public Long ID;
	public String Code;
	public String Description;
	public Long SPMQuestionTypeID;
	public String AnswerCode;
	public String AnswerDescription;
	public Long AnswerScore;
	
	@Override
	public String toString() { 
		return this.Code;
	}
	
}

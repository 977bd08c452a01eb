/*
 * One answer choice of a survey question; toString returns Code, which an ArrayAdapter shows when
 * no view override replaces it.
 */
package com.meltario.gr3mobile.Business;

public class busLoanSurveyQuestionItem
{
    public Long SPMQuestionID;
    public String Code;
    public String Description;
    public Long Points;

    @Override
    public String toString()
    {
        return this.Code;
    }
}

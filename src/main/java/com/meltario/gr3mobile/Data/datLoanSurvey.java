/*
 * Sends Select, SelectQuestion or Insert to the "loansurvey" SOAP address, using codes 1, 2 and 3,
 * which SetSelect, SetSelectQuestion and SetInsert store. run empties the caller's StringBuilder,
 * sends the operation for the stored code and appends the reply, or "Error" on an exception.
 */
package com.meltario.gr3mobile.Data;

public class datLoanSurvey extends datBase
{
    public datLoanSurvey(StringBuilder SB)
    {
        c_SoapAddress = WebService.SoapAddress("loansurvey");
        c_StringBuilder = SB;
    }

    private String Select()
    {
        return (BaseSoapOperation("Select"));
    }

    private String SelectQuestion()
    {
        return (BaseSoapOperation("SelectQuestion"));
    }

    private String Insert()
    {
        return (BaseSoapOperation("Insert"));
    }

    @Override
    public void run()
    {
        try
        {
            String ResponseMessage = "";

            c_StringBuilder.delete(0, c_StringBuilder.length());

            if (c_Operation == 0)
            {
                throw (new Exception("Cannot perform null operation."));
            }
            else if (c_Operation == 1)
            {
                ResponseMessage = Select();
            }
            else if (c_Operation == 2)
            {
                // Code 2 means SelectQuestion here, while in datLoanPV and datLoanSuggestedAmount
                // it means Insert, so a numeric code cannot be carried over from one of these
                // classes to another.
                ResponseMessage = SelectQuestion();
            }
            else if (c_Operation == 3)
            {
                ResponseMessage = Insert();
            }

            c_StringBuilder.append(ResponseMessage);
        }
        catch (Exception e)
        {
            c_StringBuilder.append("Error");
        }
    }

    public void SetSelect()
    {
        c_Operation = 1;
    }

    public void SetSelectQuestion()
    {
        c_Operation = 2;
    }

    public void SetInsert()
    {
        c_Operation = 3;
    }
}

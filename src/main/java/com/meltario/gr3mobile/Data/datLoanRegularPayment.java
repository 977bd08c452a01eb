/*
 * Runs either GetCenterInfo or SubmitPayment against the "loanregularpayment" SOAP address and
 * writes the reply into the caller's StringBuilder. SetGetCenterInfo or SetSubmitPayment stores
 * code 1 or 2 before run is called. run then clears the builder, dispatches on that code and
 * appends the result, or appends "Error" if anything throws.
 */
package com.meltario.gr3mobile.Data;

public class datLoanRegularPayment extends datBase
{
    public datLoanRegularPayment(StringBuilder SB)
    {
        c_SoapAddress = WebService.SoapAddress("loanregularpayment");
        c_StringBuilder = SB;
    }

    private String GetCenterInfo()
    {
        return (BaseSoapOperation("GetCenterInfo"));
    }

    private String SubmitPayment()
    {
        return (BaseSoapOperation("SubmitPayment"));
    }

    @Override
    public void run()
    {
        try
        {
            String ResponseMessage = "";

            c_StringBuilder.delete(0, c_StringBuilder.length());

            // Code 0 is rejected by throwing, and the catch below turns that into the text
            // "Error".
            if (c_Operation == 0)
            {
                throw (new Exception("Cannot perform null operation."));
            }
            else if (c_Operation == 1)
            {
                ResponseMessage = GetCenterInfo();
            }
            else if (c_Operation == 2)
            {
                ResponseMessage = SubmitPayment();
            }

            c_StringBuilder.append(ResponseMessage);
        }
        catch (Exception e)
        {
            c_StringBuilder.append("Error");
        }
    }

    public void SetGetCenterInfo()
    {
        c_Operation = 1;
    }

    public void SetSubmitPayment()
    {
        c_Operation = 2;
    }
}

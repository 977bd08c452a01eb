/*
 * Sends Select, Insert or Update to the "loansuggestedamount" SOAP address, with codes 1, 2 and 3
 * stored by the matching Set methods. run empties the caller's StringBuilder, sends the operation
 * for the stored code and appends the reply. Any exception in that path replaces the reply with
 * "Error".
 */
package com.meltario.gr3mobile.Data;

public class datLoanSuggestedAmount extends datBase
{
    public datLoanSuggestedAmount(StringBuilder SB)
    {
        c_SoapAddress = WebService.SoapAddress("loansuggestedamount");
        c_StringBuilder = SB;
    }

    private String Select()
    {
        return (BaseSoapOperation("Select"));
    }

    private String Insert()
    {
        return (BaseSoapOperation("Insert"));
    }

    private String Update()
    {
        return (BaseSoapOperation("Update"));
    }

    @Override
    public void run()
    {
        try
        {
            String ResponseMessage = "";

            c_StringBuilder.delete(0, c_StringBuilder.length());

            // For example, SetUpdate stores 3, so run passes the first three tests and sends
            // "Update". Code 0 instead throws, and the builder receives "Error".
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
                ResponseMessage = Insert();
            }
            else if (c_Operation == 3)
            {
                ResponseMessage = Update();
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

    public void SetInsert()
    {
        c_Operation = 2;
    }

    public void SetUpdate()
    {
        c_Operation = 3;
    }
}

/*
 * Sends one of three operations, Select, Insert or Update, to the SOAP address WebService builds
 * for "loanpv" and leaves the reply in the StringBuilder given to the constructor. A caller first
 * picks the operation with a Set method, then calls run, then reads that same builder. The chosen
 * code stays in c_Operation, so a later run repeats it until another Set call replaces it.
 */
package com.meltario.gr3mobile.Data;

public class datLoanPV extends datBase
{
    public datLoanPV(StringBuilder SB)
    {
        c_SoapAddress = WebService.SoapAddress("loanpv");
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

            // Emptying the shared builder first keeps an earlier reply from being prefixed to this
            // one.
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
                ResponseMessage = Insert();
            }
            else if (c_Operation== 3)
            {
                ResponseMessage = Update();
            }

            // A code other than 0 to 3 matches no branch, so only the empty string is appended and
            // the builder ends up empty.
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

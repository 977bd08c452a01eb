/*
 * Performs the single Select operation of the "offlinesync" SOAP address. SetSelect stores code 1,
 * and run clears the caller's StringBuilder and appends the reply.
 */
package com.meltario.gr3mobile.Data;

public class datOfflineSync extends datBase
{
    public datOfflineSync(StringBuilder SB)
    {
        c_SoapAddress = WebService.SoapAddress("offlinesync");
        c_StringBuilder = SB;
    }

    private String Select()
    {
        return (BaseSoapOperation("Select"));
    }

    @Override
    public void run()
    {
        try
        {
            String ResponseMessage = "";

            c_StringBuilder.delete(0, c_StringBuilder.length());

            // With only one operation, any code other than 1 either throws and gives "Error" (code
            // 0) or leaves the builder empty (every other code).
            if (c_Operation == 0)
            {
                throw (new Exception("Cannot perform null operation."));
            }
            else if (c_Operation == 1)
            {
                ResponseMessage = Select();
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
}

/*
 * Sends Select or Release to the "loanrelease" SOAP address. SetSelect picks code 1 and SetRelease
 * picks code 2. run sends the matching operation and leaves its reply in the StringBuilder
 * supplied at construction.
 */
package com.meltario.gr3mobile.Data;

public class datLoanRelease extends datBase
{
    public datLoanRelease(StringBuilder SB)
    {
        c_SoapAddress = WebService.SoapAddress("loanrelease");
        c_StringBuilder = SB;
    }

    private String Select()
    {
        return (BaseSoapOperation("Select"));
    }

    private String Release()
    {
        return (BaseSoapOperation("Release"));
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
                ResponseMessage = Release();
            }

            // With a code other than 0, 1 or 2, no operation is sent and the cleared builder is
            // left empty, unlike code 0, which yields "Error".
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

    public void SetRelease()
    {
        c_Operation = 2;
    }
}

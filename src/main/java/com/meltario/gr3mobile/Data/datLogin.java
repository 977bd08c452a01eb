/*
 * Talks to the "login" SOAP address through five named operations, each wrapped by a private
 * method that passes its name to BaseSoapOperation. Each public Set method stores a code from 1 to
 * 5 in c_Operation. run clears the StringBuilder passed to the constructor, sends the operation
 * for that code and appends the reply. The caller reads the result from that same builder after
 * run returns.
 */
package com.meltario.gr3mobile.Data;

public class datLogin extends datBase
{
    public datLogin(StringBuilder SB)
    {
        c_SoapAddress = WebService.SoapAddress("login");
        c_StringBuilder = SB;
    }

    private String VerifyUser()
    {
        return (BaseSoapOperation("VerifyUser"));
    }

    private String GetDBConnectionString()
    {
        return (BaseSoapOperation("GetDBConnectionString"));
    }

    private String VerifyBranchUser()
    {
        return (BaseSoapOperation("VerifyBranchUser"));
    }

    private String GetBranchUsers()
    {
        return (BaseSoapOperation("GetBranchUsers"));
    }

    private String GetSpecialPermissions()
    {
        return (BaseSoapOperation("GetSpecialPermissions"));
    }

    @Override
    public void run()
	    {
	        try
	        {
	            String ResponseMessage = "";

	            // Clearing here matters because the same builder is reused across runs; without it
	            // a second reply would follow the first.
	            c_StringBuilder.delete(0, c_StringBuilder.length());

	            if (c_Operation == 0)
	            {
	                throw (new Exception("Cannot perform None operation."));
	            }
	            else if (c_Operation == 1)
	            {
	                ResponseMessage = VerifyUser();
	            }
	            else if (c_Operation == 2)
	            {
	                ResponseMessage = GetDBConnectionString();
	            }
	            else if (c_Operation == 3)
	            {
	                ResponseMessage = VerifyBranchUser();
	            }
	            else if (c_Operation == 4)
	            {
	                ResponseMessage = GetBranchUsers();
	            }
	            else if (c_Operation == 5)
	            {
	                ResponseMessage = GetSpecialPermissions();
	            }

	            // A code above 5 or below 0 leaves ResponseMessage as "", so the builder ends up
	            // empty rather than holding "Error".
	            c_StringBuilder.append(ResponseMessage);
	        }
	        catch (Exception e)
	        {
	            // A failed service call comes back from BaseSoapOperation as "errorflag|..." text.
	            // Only what throws here, such as code 0, is reported as the text "Error".
	            c_StringBuilder.append("Error");
	        }
	    }

	    public void SetVerifyUser()
	    {
	        c_Operation = 1;
	    }

	    public void SetGetDBConnectionString()
	    {
	        c_Operation = 2;
	    }

	    public void SetVerifyBranchUser()
	    {
	        c_Operation = 3;
	    }

	    public void SetGetBranchUsers()
	    {
	        c_Operation = 4;
	    }

	    public void SetGetSpecialPermissions()
	    {
	        c_Operation = 5;
	    }
}

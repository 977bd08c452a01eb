/*
 * Offers nineteen lookup operations on the "lookup" SOAP address. Each private method wraps one
 * BaseSoapOperation call by its operation name. A public Set method stores that operation's code
 * in c_Operation, and run maps the code back to the wrapper, clearing and then filling the
 * StringBuilder given to the constructor. Codes 1 to 19 are all used, but the setters are not
 * declared in code order, so the branches in run are the mapping to trust.
 */
package com.meltario.gr3mobile.Data;

public class datLookUp extends datBase
{
    public datLookUp(StringBuilder SB)
    {
        c_SoapAddress = WebService.SoapAddress("lookup");
        c_StringBuilder = SB;
    }

    /**
     * Each wrapper differs only in the operation name string, which is passed unchanged to
     * BaseSoapOperation; renaming one string changes which remote operation is called.
     */
    private String Login_LookUpBranches()
    {
        return (BaseSoapOperation("Login_LookUpBranches"));
    }

    private String Clients_LookUpClients()
    {
        return (BaseSoapOperation("Clients_LookUpClients"));
    }

    private String Clients_LookUpClientGroup()
    {
        return (BaseSoapOperation("Clients_LookUpClientGroup"));
    }

    private String Clients_LookUpClientBarangay()
    {
        return (BaseSoapOperation("Clients_LookUpClientBarangay"));
    }

    private String LoanApplications_LookUpLoans()
    {
        return (BaseSoapOperation("LoanApplications_LookUpLoans"));
    }

    private String LoanApplications_LookUpLoanClients()
    {
        return (BaseSoapOperation("LoanApplications_LookUpLoanClients"));
    }

    private String LoanChecklists_LookUpLoans()
    {
        return (BaseSoapOperation("LoanChecklists_LookUpLoans"));
    }

    private String LoanSurveys_LookUpSurveys()
    {
        return (BaseSoapOperation("LoanSurveys_LookUpSurveys"));
    }

    private String LoanOthers_LookUpOthers()
    {
        return (BaseSoapOperation("LoanOthers_LookUpOthers"));
    }
    
    private String LoanRegularPayments_LookUpLoanRegularPaymentCenter()
    {
        return (BaseSoapOperation("LoanRegularPayments_LookUpLoanRegularPaymentCenter"));
    }
    
    private String LoanGRT_LookUpLoanGRT()
    {
        return (BaseSoapOperation("LoanGRT_LookUpLoanGRT"));
    }

    private String LoanApproval_LookUpLoans()
    {
        return (BaseSoapOperation("LoanApproval_LookUpLoans"));
    }

    private String LUV_LookUpLoans()
    {
        return (BaseSoapOperation("LUV_LookUpLoans"));
    }

    private String PV_LookUpLoans()
    {
        return (BaseSoapOperation("PV_LookUpLoans"));
    }

    private String LoanReleases_LookUpLoans()
    {
        return (BaseSoapOperation("LoanReleases_LookUpLoans"));
    }

    private String LoanDebitAdvices_LookUpLoanDebitAdviceCenter()
    {
        return (BaseSoapOperation("LoanDebitAdvices_LookUpLoanDebitAdviceCenter"));
    }

    private String LoanApproveDebitAdvices_LookUpLoanDebitAdvices()
    {
        return (BaseSoapOperation("LoanApproveDebitAdvices_LookUpLoanDebitAdvices"));
    }

    private String LoanDebitMemos_LookUpLoanDebitMemoCenter()
    {
        return (BaseSoapOperation("LoanDebitMemos_LookUpLoanDebitMemoCenter"));
    }

    private String LoanApproveDebitMemos_LookUpLoanDebitMemos()
    {
        return (BaseSoapOperation("LoanApproveDebitMemos_LookUpLoanDebitMemos"));
    }

    @Override
    public void run()
    {
        try
        {
            String ResponseMessage = "";

            // Clearing first lets one builder be reused for successive lookups; the previous run's
            // reply is discarded, not prefixed.
            c_StringBuilder.delete(0, c_StringBuilder.length());

            if (c_Operation == 0)
            {
                throw (new Exception("Cannot perform None operation."));
            }
            else if (c_Operation == 1)
            {
                ResponseMessage = Login_LookUpBranches();
            }
            else if (c_Operation == 2)
            {
                ResponseMessage = Clients_LookUpClients();
            }
            else if (c_Operation == 3)
            {
                ResponseMessage = Clients_LookUpClientGroup();
            }
            else if (c_Operation == 4)
            {
                ResponseMessage = Clients_LookUpClientBarangay();
            }
            else if (c_Operation == 5)
            {
                ResponseMessage = LoanApplications_LookUpLoans();
            }
            else if (c_Operation == 6)
            {
                ResponseMessage = LoanApplications_LookUpLoanClients();
            }
            else if (c_Operation == 7)
            {
                ResponseMessage = LoanChecklists_LookUpLoans();
            }
            else if (c_Operation == 8)
            {
                ResponseMessage = LoanSurveys_LookUpSurveys();
            }
            else if (c_Operation == 9)
            {
                ResponseMessage = LoanOthers_LookUpOthers();
            }
            else if (c_Operation == 10)
            {
                // Code 10 belongs to LoanReleases_LookUpLoans, not to the next wrapper in
                // declaration order; the regular-payment and GRT wrappers declared earlier take 12
                // and 13.
                ResponseMessage = LoanReleases_LookUpLoans();
            }
            else if (c_Operation == 11)
            {
                ResponseMessage = LoanDebitAdvices_LookUpLoanDebitAdviceCenter();
            }
            else if (c_Operation == 12)
            {
                ResponseMessage = LoanRegularPayments_LookUpLoanRegularPaymentCenter();
            }
            else if (c_Operation == 13)
            {
                ResponseMessage = LoanGRT_LookUpLoanGRT();
            }
            else if (c_Operation == 14)
            {
                ResponseMessage = LoanApproval_LookUpLoans();
            }
            else if (c_Operation == 15)
            {
                ResponseMessage = LUV_LookUpLoans();
            }
            else if (c_Operation == 16)
            {
                ResponseMessage = PV_LookUpLoans();
            }
            else if (c_Operation == 17)
            {
                ResponseMessage = LoanApproveDebitAdvices_LookUpLoanDebitAdvices();
            }
            else if (c_Operation == 18)
            {
                ResponseMessage = LoanDebitMemos_LookUpLoanDebitMemoCenter();
            }
            else if (c_Operation == 19)
            {
                // A code above 19 matches no branch, so the builder stays empty after the append
                // below, whereas code 0 ends in "Error".
                ResponseMessage = LoanApproveDebitMemos_LookUpLoanDebitMemos();
            }

            c_StringBuilder.append(ResponseMessage);
        }
        catch (Exception e)
        {
            // The unset code shows up as "Error". A failed service call comes back from
            // BaseSoapOperation as "errorflag|..." text instead.
            c_StringBuilder.append("Error");
        }
    }

    /**
     * Every setter only records a code; nothing is sent until run is called, and calling another
     * setter first simply replaces the choice.
     */
    public void SetLogin_LookUpBranches()
    {
        c_Operation = 1;
    }

    public void SetClients_LookUpClients()
    {
        c_Operation = 2;
    }

    public void SetClients_LookUpClientGroup()
    {
        c_Operation = 3;
    }

    public void SetClients_LookUpClientBarangay()
    {
        c_Operation = 4;
    }

    public void SetLoanApplications_LookUpLoans()
    {
        c_Operation = 5;
    }

    public void SetLoanApplications_LookUpLoanClients()
    {
        c_Operation = 6;
    }

    public void SetLoanChecklists_LookUpLoans()
    {
        c_Operation = 7;
    }

    public void SetLoanSurveys_LookUpSurveys()
    {
        c_Operation = 8;
    }

    public void SetLoanOthers_LookUpOthers()
    {
        c_Operation = 9;
    }

    public void SetLoanRegularPayments_LookUpLoanRegularPaymentCenter()
    {
        // This setter jumps to 12 because 10 and 11 are taken by the release and debit-advice
        // lookups, whose setters appear further down.
        c_Operation = 12;
    }
    
    public void SetLoanGRT_LookUpLoanGRT()
    {
    	c_Operation = 13;
    }

    public void SetLoanApproval_LookUpLoans()
    {
        c_Operation = 14;
    }

    public void SetLUV_LookUpLoans()
    {
        c_Operation = 15;
    }

    public void SetPV_LookUpLoans()
    {
        c_Operation = 16;
    }

    public void SetLoanReleases_LookUpLoans()
    {
        // Declared after the code 16 setter, yet it stores 10 to match the branch in run that
        // calls LoanReleases_LookUpLoans. A new lookup would therefore take 20, with no
        // renumbering of the existing codes.
        c_Operation = 10;
    }

    public void SetLoanDebitAdvices_LookUpLoanDebitAdviceCenter()
    {
        c_Operation = 11;
    }

    public void SetLoanApproveDebitAdvices_LookUpLoanDebitAdvices()
    {
        // Codes 17 to 19 follow 16 in the order of these last three setters, so from here
        // declaration order and code order agree again.
        c_Operation = 17;
    }

    public void SetLoanDebitMemos_LookUpLoanDebitMemoCenter()
    {
        c_Operation = 18;
    }

    public void SetLoanApproveDebitMemos_LookUpLoanDebitMemos()
    {
        c_Operation = 19;
    }
}

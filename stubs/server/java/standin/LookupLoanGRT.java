// Part of the stand-in for the branch's SOAP web services (see StandIn.java): lookup.asmx
// LoanGRT_LookUpLoanGRT, the loans whose GRT can be taken: the loans under appraisal, as
// LookupLoanChecklists lists them (Key = loan account).
package standin;

public class LookupLoanGRT
{
    public static String LoanGRT_LookUpLoanGRT(Call c) throws Exception
    {
        return LookupLoanChecklists.loans(c);
    }
}

// Part of the stand-in for the branch's SOAP web services (see StandIn.java): lookup.asmx
// LoanDebitMemos_LookUpLoanDebitMemoCenter, the same centers as the debit advice's look-up.
package standin;

public class LookupLoanDebitMemos
{
    public static String LoanDebitMemos_LookUpLoanDebitMemoCenter(Call c) throws Exception
    {
        return LookupLoanDebitAdvices.centers(c);
    }
}

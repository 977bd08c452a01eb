// Part of the stand-in for the branch's SOAP web services (see StandIn.java): loandebitmemo.asmx,
// making a debit memo from a center's released loans (LoanDebitMemos, LoanDebitMemosSummary), as
// loandebitadvice.asmx does for advices (its helpers), without verification codes.
package standin;

public class LoandebitmemoService
{
    public static String GetCenterInfo(Call c) throws Exception
    {
        return LoandebitadviceService.centerInfo(c);
    }

    // Stores a pending memo; the reply is its number.
    public static String CreateDebitMemo(Call c) throws Exception
    {
        return LoandebitadviceService.create(c, "M");
    }
}

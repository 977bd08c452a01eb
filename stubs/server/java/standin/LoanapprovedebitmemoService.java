// Part of the stand-in for the branch's SOAP web services (see StandIn.java):
// loanapprovedebitmemo.asmx, opening, escalating, approving (posting) and cancelling a debit memo
// (LoanApproveDebitMemos, LoanApproveDebitMemosSummary) with loanapprovedebitadvice.asmx's
// helpers. Escalating needs the user's loanapprovedebitmemos_escalate permission and a pending
// memo; approving needs loanapprovedebitmemos_approve and an escalated memo.
package standin;

public class LoanapprovedebitmemoService
{
    public static String Select(Call c) throws Exception
    {
        return LoanapprovedebitadviceService.select(c, "M");
    }

    // Reply the memo's number.
    public static String EscalateDebitMemo(Call c) throws Exception
    {
        return permitted(c, "loanapprovedebitmemos_escalate") ? LoanapprovedebitadviceService.post(c, "M", "PENDING", "ESCALATED")
                : "errorflag|Escalating needs the loanapprovedebitmemos_escalate permission.";
    }

    // Posts it: balances lowered, reply the document number.
    public static String ApproveDebitMemo(Call c) throws Exception
    {
        return permitted(c, "loanapprovedebitmemos_approve") ? LoanapprovedebitadviceService.post(c, "M", "ESCALATED", "POSTED")
                : "errorflag|Approving needs the loanapprovedebitmemos_approve permission.";
    }

    public static String Delete(Call c) throws Exception
    {
        return LoanapprovedebitadviceService.cancel(c, "M");
    }

    // Whether the user of branch user p_BranchUserID has the permission word.
    private static boolean permitted(Call c, String p_Word) throws Exception
    {
        return c.one("SELECT 1 FROM Permission p JOIN BranchUser bu ON bu.UserID = p.UserID WHERE bu.ID = ? AND p.Word = ?",
                c.n("p_BranchUserID"), p_Word) != null;
    }
}

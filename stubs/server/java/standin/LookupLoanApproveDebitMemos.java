// Part of the stand-in for the branch's SOAP web services (see StandIn.java): lookup.asmx
// LoanApproveDebitMemos_LookUpLoanDebitMemos, the open debit memos as the advices' look-up lists
// them, filtered by the sent p_SpecialPermissions: escalated memos only for approvers
// (loanapprovedebitmemos_approve); pending memos for everyone else and for those who may also
// escalate (loanapprovedebitmemos_escalate).
package standin;

public class LookupLoanApproveDebitMemos
{
    public static String LoanApproveDebitMemos_LookUpLoanDebitMemos(Call c) throws Exception
    {
        boolean m_Approver = c.p("p_SpecialPermissions").contains("loanapprovedebitmemos_approve");
        return LookupLoanApproveDebitAdvices.debits(c, "M", !m_Approver || c.p("p_SpecialPermissions").contains("loanapprovedebitmemos_escalate"), m_Approver);
    }
}

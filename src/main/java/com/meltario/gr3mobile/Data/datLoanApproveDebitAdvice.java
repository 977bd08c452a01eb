/*
 * Runs one of Select, SubmitDebitAdvice or Delete against the "loanapprovedebitadvice" SOAP
 * endpoint per run. The code stored by the Set methods persists between runs, and each run
 * overwrites the caller's StringBuilder with the new reply or with "Error".
 */
package com.meltario.gr3mobile.Data;

public class datLoanApproveDebitAdvice extends datBase {

    public datLoanApproveDebitAdvice(StringBuilder p_StringBuilder){
        c_SoapAddress = WebService.SoapAddress("loanapprovedebitadvice");
        c_StringBuilder = p_StringBuilder;
    }

    //Operation Declarations
    private String Select(){ return BaseSoapOperation("Select"); }
    private String SubmitDebitAdvice(){ return BaseSoapOperation("SubmitDebitAdvice"); }
    private String Delete(){ return BaseSoapOperation("Delete"); }

    @Override
    public void run() {

        try {

            String m_Response = "";

            c_StringBuilder.delete(0, c_StringBuilder.length());

            // A null or zero code throws before any request is made, so the catch leaves "Error"
            // in the builder.
            if (c_Operation.intValue() == 0) { throw new Exception("Cannot perform null operation."); }
            // Codes outside 1 to 3 end with an empty builder.
            if (c_Operation.intValue() == 1){ m_Response = Select(); }
            else if (c_Operation.intValue() == 2){ m_Response = SubmitDebitAdvice(); }
            else if (c_Operation.intValue() == 3){ m_Response = Delete(); }

            c_StringBuilder.append(m_Response);

        }catch (Exception ex){
            c_StringBuilder.append("Error");
        }

    }

    //Operation Flags
    public void SetSelect(){ c_Operation = 1; }
    public void SetSubmitDebitAdvice(){ c_Operation = 2; }
    /**
     * Delete is code 3 here but code 4 in the debit memo and cash flow clients, so codes must not
     * be carried from one class to another.
     */
    public void SetDelete(){ c_Operation = 3; }

}

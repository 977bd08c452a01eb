/*
 * Sends one of four requests per run to the "loanapprovedebitmemo" SOAP endpoint: Select,
 * EscalateDebitMemo, ApproveDebitMemo or Delete. A Set method stores a code from 1 to 4, and run
 * dispatches on it through BaseSoapOperation. The reply text then replaces the contents of the
 * StringBuilder handed to the constructor.
 */
package com.meltario.gr3mobile.Data;

public class datLoanApproveDebitMemo extends datBase {

    public datLoanApproveDebitMemo(StringBuilder p_StringBuilder){
        c_SoapAddress = WebService.SoapAddress("loanapprovedebitmemo");
        c_StringBuilder = p_StringBuilder;
    }

    //Operation Declarations
    private String Select(){ return BaseSoapOperation("Select"); }
    private String EscalateDebitMemo(){ return BaseSoapOperation("EscalateDebitMemo"); }
    private String ApproveDebitMemo(){ return BaseSoapOperation("ApproveDebitMemo"); }
    private String Delete(){ return BaseSoapOperation("Delete"); }

    @Override
    public void run() {

        try {

            String m_Response = "";

            c_StringBuilder.delete(0, c_StringBuilder.length());

            if (c_Operation.intValue() == 0) { throw new Exception("Cannot perform null operation."); }
            // Example: SetApproveDebitMemo stores 3, so this chain sends "ApproveDebitMemo". Code
            // 5 or more sends nothing, and the builder stays empty.
            if (c_Operation.intValue() == 1){ m_Response = Select(); }
            else if (c_Operation.intValue() == 2){ m_Response = EscalateDebitMemo(); }
            else if (c_Operation.intValue() == 3){ m_Response = ApproveDebitMemo(); }
            else if (c_Operation.intValue() == 4){ m_Response = Delete(); }

            c_StringBuilder.append(m_Response);

        }catch (Exception ex){
            c_StringBuilder.append("Error");
        }

    }

    //Operation Flags
    public void SetSelect(){ c_Operation = 1; }
    public void SetEscalateDebitMemo(){ c_Operation = 2; }
    public void SetApproveDebitMemo(){ c_Operation = 3; }
    public void SetDelete(){ c_Operation = 4; }

}

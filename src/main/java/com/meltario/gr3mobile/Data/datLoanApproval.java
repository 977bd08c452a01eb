/*
 * Runs a single Select or Update against the "loanapproval" SOAP endpoint, chosen by the code a
 * Set method stores, and writes the reply into the caller's StringBuilder, replacing whatever it
 * held.
 */
package com.meltario.gr3mobile.Data;

public class datLoanApproval extends datBase {

    public datLoanApproval(StringBuilder p_StringBuilder){
        c_SoapAddress = WebService.SoapAddress("loanapproval");
        c_StringBuilder = p_StringBuilder;
    }

    //Operation Declarations
    private String Select(){ return BaseSoapOperation("Select"); }
    private String Update(){ return BaseSoapOperation("Update"); }


    @Override
    public void run() {

        try {

            String m_Response = "";

            c_StringBuilder.delete(0, c_StringBuilder.length());

            if (c_Operation.intValue() == 0) { throw new Exception("Cannot perform null operation."); }
            // Any code other than 0, 1 or 2 matches neither branch, so the builder is left empty
            // rather than holding "Error".
            if (c_Operation.intValue() == 1){ m_Response = Select(); }
            else if (c_Operation.intValue() == 2){ m_Response = Update(); }

            c_StringBuilder.append(m_Response);

        }catch (Exception ex){
            c_StringBuilder.append("Error");
        }

    }

    //Operation Flags
    public void SetSelect(){ c_Operation = 1; }
    public void SetUpdate(){ c_Operation = 2; }

}

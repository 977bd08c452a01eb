/*
 * Sends one Select, Insert or Delete request per run to the "loanapplication" SOAP endpoint and
 * leaves the reply text in the StringBuilder the caller passed to the constructor. Run turns code
 * 0 into "Error" and leaves the builder empty for any code other than 1 to 3.
 */
package com.meltario.gr3mobile.Data;

public class datLoanApplication extends datBase{

    public datLoanApplication(StringBuilder p_StringBuilder){
        c_SoapAddress = WebService.SoapAddress("loanapplication");
        c_StringBuilder = p_StringBuilder;
    }

    //Operation Declarations
    private String Select(){ return BaseSoapOperation("Select"); }
    private String Insert(){ return BaseSoapOperation("Insert"); }
    private String Delete(){ return BaseSoapOperation("Delete"); }

    @Override
    public void run() {

        try {

            String m_Response = "";

            // Cleared before dispatch so that a failed run shows only "Error", not old text.
            c_StringBuilder.delete(0, c_StringBuilder.length());

            if (c_Operation.intValue() == 0) { throw new Exception("Cannot perform null operation."); }
            if (c_Operation.intValue() == 1){ m_Response = Select(); }
            else if (c_Operation.intValue() == 2){ m_Response = Insert(); }
            else if (c_Operation.intValue() == 3){ m_Response = Delete(); }

            c_StringBuilder.append(m_Response);

        }catch (Exception ex){
            c_StringBuilder.append("Error");
        }

    }

    //Operation Flags
    public void SetSelect(){ c_Operation = 1; }
    public void SetInsert(){ c_Operation = 2; }
    public void SetDelete(){ c_Operation = 3; }

}

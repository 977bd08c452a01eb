/*
 * Sends one request per run to the "loancgtorientation" SOAP endpoint and stores the reply, or
 * "Error", in the caller's StringBuilder after clearing it.
 */
package com.meltario.gr3mobile.Data;

/**
 * Client for the "loancgtorientation" SOAP endpoint. Choose Select, Insert or Update, then call
 * start.
 */
public class datLoanCGTOrientation extends datBase {

    public datLoanCGTOrientation(StringBuilder p_StringBuilder){
        c_SoapAddress = WebService.SoapAddress("loancgtorientation");
        c_StringBuilder = p_StringBuilder;
    }

    //Operation Declarations
    private String Select(){ return BaseSoapOperation("Select"); }
    private String Insert(){ return BaseSoapOperation("Insert"); }
    private String Update(){ return BaseSoapOperation("Update"); }

    @Override
    public void run() {

        try {

            String m_Response = "";

            c_StringBuilder.delete(0, c_StringBuilder.length());

            // A zero or null code is caught below and reported as "Error", the same text any other
            // exception here produces, so the two cannot be told apart in the builder.
            if (c_Operation.intValue() == 0) { throw new Exception("Cannot perform null operation."); }
            if (c_Operation.intValue() == 1){ m_Response = Select(); }
            else if (c_Operation.intValue() == 2){ m_Response = Insert(); }
            else if (c_Operation.intValue() == 3){ m_Response = Update(); }

            c_StringBuilder.append(m_Response);

        }catch (Exception ex){
            c_StringBuilder.append("Error");
        }

    }

    //Operation Flags
    public void SetSelect(){ c_Operation = 1; }
    public void SetInsert(){ c_Operation = 2; }
    /**
     * Set methods only store the code, so calling two of them before start keeps just the last.
     */
    public void SetUpdate(){ c_Operation = 3; }

}

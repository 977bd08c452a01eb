/*
 * Carries out Select, Insert, Update or Delete on the "loancashflow" SOAP endpoint, one per run.
 * The choice comes from the code a Set method stored, and the reply is written into the
 * StringBuilder passed to the constructor.
 */
package com.meltario.gr3mobile.Data;

public class datLoanCashFlow extends datBase {

    public datLoanCashFlow(StringBuilder p_StringBuilder){
        c_SoapAddress = WebService.SoapAddress("loancashflow");
        c_StringBuilder = p_StringBuilder;
    }

    //Operation Declarations
    private String Select(){ return BaseSoapOperation("Select"); }
    private String Insert(){ return BaseSoapOperation("Insert"); }
    private String Update(){ return BaseSoapOperation("Update"); }
    private String Delete(){ return BaseSoapOperation("Delete"); }

    @Override
    public void run() {

        try {

            String m_Response = "";

            c_StringBuilder.delete(0, c_StringBuilder.length());

            if (c_Operation.intValue() == 0) { throw new Exception("Cannot perform null operation."); }
            // Each branch calls at most one wrapper. Code 4 sends Delete, and any code above 4
            // calls none and leaves the builder empty.
            if (c_Operation.intValue() == 1){ m_Response = Select(); }
            else if (c_Operation.intValue() == 2){ m_Response = Insert(); }
            else if (c_Operation.intValue() == 3){ m_Response = Update(); }
            else if (c_Operation.intValue() == 4){ m_Response = Delete(); }

            c_StringBuilder.append(m_Response);

        }catch (Exception ex){
            c_StringBuilder.append("Error");
        }

    }

    //Operation Flags
    public void SetSelect(){ c_Operation = 1; }
    public void SetInsert(){ c_Operation = 2; }
    public void SetUpdate(){ c_Operation = 3; }
    public void SetDelete(){ c_Operation = 4; }

}

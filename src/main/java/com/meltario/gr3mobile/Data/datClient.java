/*
 * Runs one call to the client service on a background thread and puts the reply in a StringBuilder
 * the caller owns. The caller picks the operation with one of the Set methods, adds parameters,
 * starts the thread, and reads the builder once the thread ends, for example after join. A null
 * operation yields "Error", and a failed SOAP call yields the "errorflag|" text from
 * BaseSoapOperation.
 */
package com.meltario.gr3mobile.Data;

public class datClient extends datBase
{
    //Constructor
    public datClient(StringBuilder p_StringBuilder)
    {
        super();

        this.c_SoapAddress = WebService.SoapAddress("client");
        this.c_StringBuilder = p_StringBuilder;
    }

    private String Select()
    {
        return this.BaseSoapOperation("Select");
    }

    private String Insert()
    {
        return this.BaseSoapOperation("Insert");
    }

    private String Update()
    {
        return this.BaseSoapOperation("Update");
    }

    private String Delete()
    {
        return this.BaseSoapOperation("Delete");
    }

    @Override
    public void run()
    {
        try
        {
            String m_Response = "";

            // Emptied first so a builder reused across calls holds only this run's reply.
            this.c_StringBuilder.delete(0, this.c_StringBuilder.length());

            //Check the operation and execute the appropriate function.
            if (this.c_Operation == 0)
            {
                throw new Exception("Cannot perform null operation.");
            }
            else if (this.c_Operation == 1)
            {
                m_Response = this.Select();
            }
            else if (this.c_Operation == 2)
            {
                m_Response = this.Insert();
            }
            else if (this.c_Operation == 3)
            {
                m_Response = this.Update();
            }
            else if (this.c_Operation == 4)
            {
                m_Response = this.Delete();
            }

            // A code outside 0 to 4 leaves m_Response empty, so the builder ends up empty.
            this.c_StringBuilder.append(m_Response);
        }
        catch (Exception p_Exception)
        {
            this.c_StringBuilder.append("Error");
        }
    }

    /**
     * Codes 1 to 4 set here are the ones run checks for.
     */
    public void SetSelect()
    {
        this.c_Operation = 1;
    }

    public void SetInsert()
    {
        this.c_Operation = 2;
    }

    public void SetUpdate()
    {
        this.c_Operation = 3;
    }

    public void SetDelete()
    {
        this.c_Operation = 4;
    }
}

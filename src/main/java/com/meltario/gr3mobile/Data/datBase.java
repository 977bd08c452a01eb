/*
 * Holds the settings for one SOAP call and performs it. A caller queues parameters with
 * AddParameter. BaseSoapOperation then wraps them in a request named after the operation, sends it
 * in a SOAP 1.1 envelope over HTTP to c_SoapAddress, and returns the reply as text. Subclasses
 * extend this Thread, override run, and choose the address and operation, while c_StringBuilder
 * and c_Operation are left for them to use.
 */
package com.meltario.gr3mobile.Data;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class datBase extends Thread
{
    public String c_SoapAddress;
    public String c_SoapNameSpace;
    public Integer c_Operation;
    public ArrayList<PropertyInfo> c_PropertyInfo;
    public StringBuilder c_StringBuilder;

    //Constructor
    public datBase()
    {
        // Read once here, so WebService.SetSoapAddress must run before the object is built.
        this.c_SoapAddress = WebService.SoapAddress("base");
        this.c_SoapNameSpace = WebService.SoapNameSpace();
        this.c_Operation = 0;
        this.c_PropertyInfo = new ArrayList<PropertyInfo>();
        this.c_StringBuilder = null;
    }

    public String BaseSoapOperation(String p_SoapOperation)
    {
        String m_SoapAction = WebService.SoapAction(p_SoapOperation);
        SoapObject m_Request = new SoapObject(this.c_SoapNameSpace, p_SoapOperation);
        Object m_Response;

        // Parameters go out in the order they were added and stay queued after the call until
        // ClearParameters empties the list.
        for (PropertyInfo l_PropertyInfo : this.c_PropertyInfo)
        {
            m_Request.addProperty(l_PropertyInfo);
        }

        SoapSerializationEnvelope m_Envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        m_Envelope.dotNet = true;

        m_Envelope.setOutputSoapObject(m_Request);

        HttpTransportSE m_HTTPTransport = new HttpTransportSE(this.c_SoapAddress);

        try
        {
            //Try to call the web service.
            m_HTTPTransport.call(m_SoapAction, m_Envelope);
            m_Response = m_Envelope.getResponse();
        }
        catch (Exception p_Exception)
        {
            // Failures come back as text rather than as an exception: for example, a refused
            // connection yields "errorflag|" followed by its message, or the exception's toString
            // when the message is null.
            m_Response = "errorflag|"
                    + (p_Exception.getMessage() != null ? p_Exception.getMessage() : p_Exception.toString());
        }
        return m_Response.toString();
    }

    public void AddParameter(String p_ParameterName, Object p_ParameterValue, Class p_ParameterType)
    {
        PropertyInfo m_PropertyInfo = new PropertyInfo();

        m_PropertyInfo.setName(p_ParameterName);
        m_PropertyInfo.setValue(p_ParameterValue);
        m_PropertyInfo.setType(p_ParameterType);

        this.c_PropertyInfo.add(m_PropertyInfo);
    }

    public void ClearParameters()
    {
        this.c_PropertyInfo.clear();
    }
}

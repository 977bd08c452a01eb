// Stands in for ksoap2-android's org.ksoap2.transport.HttpTransportSE: one SOAP 1.1 HTTP POST of the
// envelope to the service URL (Content-Type text/xml;charset=utf-8, SOAPAction header). A SOAP Fault
// or an HTTP failure throws with a message.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE
{
    private final String c_Url;

    public HttpTransportSE(String p_Url)
    {
        this.c_Url = p_Url;
    }

    public void call(String p_SoapAction, SoapSerializationEnvelope p_Envelope) throws IOException
    {
        byte[] m_Request = p_Envelope.write();
        HttpURLConnection m_Connection = (HttpURLConnection) new URL(this.c_Url).openConnection();
        try
        {
            m_Connection.setConnectTimeout(20000);
            m_Connection.setReadTimeout(20000);
            m_Connection.setDoOutput(true);
            m_Connection.setRequestMethod("POST");
            m_Connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            m_Connection.setRequestProperty("SOAPAction", p_SoapAction);
            m_Connection.setFixedLengthStreamingMode(m_Request.length);
            OutputStream m_Out = m_Connection.getOutputStream();
            m_Out.write(m_Request);
            m_Out.close();

            int m_Status = m_Connection.getResponseCode();
            InputStream m_In = m_Status < 400 ? m_Connection.getInputStream() : m_Connection.getErrorStream();
            String m_Type = m_Connection.getContentType();
            if (m_In == null || m_Type == null || !m_Type.toLowerCase().contains("xml"))
            {
                throw new IOException("HTTP " + m_Status + " " + m_Connection.getResponseMessage() + " from " + this.c_Url);
            }
            // In this stub a fault reply throws a plain IOException from call, unlike ksoap2,
            // which keeps the fault as a SoapFault that getResponse() then throws.
            try
            {
                // A fault (HTTP 500) throws here with its faultstring.
                p_Envelope.parse(m_In);
            }
            finally
            {
                m_In.close();
            }
            if (m_Status >= 300)
            {
                throw new IOException("HTTP " + m_Status + " " + m_Connection.getResponseMessage() + " from " + this.c_Url);
            }
        }
        catch (IOException p_Exception)
        {
            // Never let the message be null.
            if (p_Exception.getMessage() == null)
            {
                throw new IOException(p_Exception.toString(), p_Exception);
            }
            throw p_Exception;
        }
        finally
        {
            m_Connection.disconnect();
        }
    }
}

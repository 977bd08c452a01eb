// Stands in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: writes the
// SOAP 1.1 request for the SoapObject set by setOutputSoapObject, and reads the reply, whose
// getResponse() is the text of the single child of the Body's first element (e.g. the text of
// <OpResult> inside <OpResponse>), unescaped. write and parse are the glue HttpTransportSE uses.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope
{
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    // .NET style request (unprefixed parameters in the operation's namespace); always so here.
    public boolean dotNet;

    private SoapObject c_Request;
    private Object c_Response;

    public SoapSerializationEnvelope(int p_Version)
    {
        super(p_Version);
    }

    public void setOutputSoapObject(Object p_Request)
    {
        this.c_Request = (SoapObject) p_Request;
    }

    public Object getResponse()
    {
        return this.c_Response;
    }

    // The request document: <Op xmlns="namespace"><p_Name>text</p_Name>...</Op> in a SOAP 1.1 Body;
    // a null value is an empty element with i:nil="true".
    public byte[] write()
    {
        StringBuilder m_Xml = new StringBuilder();
        m_Xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        m_Xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI).append("\"><v:Body>");
        m_Xml.append('<').append(c_Request.name).append(" xmlns=\"").append(escape(c_Request.namespace)).append("\">");
        for (PropertyInfo l_Property : c_Request.properties)
        {
            if (l_Property.value == null)
            {
                m_Xml.append('<').append(l_Property.name).append(" i:nil=\"true\"/>");
            }
            else
            {
                m_Xml.append('<').append(l_Property.name).append('>')
                        .append(escape(l_Property.value.toString()))
                        .append("</").append(l_Property.name).append('>');
            }
        }
        m_Xml.append("</").append(c_Request.name).append("></v:Body></v:Envelope>");
        return m_Xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    // Reads a reply; a SOAP Fault throws with its faultstring as the message.
    public void parse(InputStream p_Stream) throws IOException
    {
        Document m_Document;
        try
        {
            DocumentBuilderFactory m_Factory = DocumentBuilderFactory.newInstance();
            m_Factory.setNamespaceAware(true);
            m_Document = m_Factory.newDocumentBuilder().parse(p_Stream);
        }
        catch (Exception p_Exception)
        {
            throw new IOException("Unreadable SOAP reply: " + p_Exception, p_Exception);
        }
        Node m_Body = m_Document.getElementsByTagNameNS(ENV, "Body").item(0);
        Element m_First = m_Body == null ? null : firstElement(m_Body);
        if (m_First == null)
        {
            throw new IOException("SOAP reply without a body element");
        }
        if ("Fault".equals(m_First.getLocalName()))
        {
            Node m_FaultString = m_First.getElementsByTagName("faultstring").item(0);
            String m_Message = m_FaultString == null ? "" : m_FaultString.getTextContent().trim();
            throw new IOException(m_Message.length() == 0 ? "SOAP fault" : m_Message);
        }
        Element m_Result = firstElement(m_First);
        this.c_Response = (m_Result == null || "true".equals(m_Result.getAttributeNS(XSI, "nil")))
                ? null
                : m_Result.getTextContent();
    }

    private static Element firstElement(Node p_Parent)
    {
        for (Node l_Node = p_Parent.getFirstChild(); l_Node != null; l_Node = l_Node.getNextSibling())
        {
            if (l_Node.getNodeType() == Node.ELEMENT_NODE)
            {
                return (Element) l_Node;
            }
        }
        return null;
    }

    private static String escape(String p_Text)
    {
        return p_Text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

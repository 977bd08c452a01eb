/*
 * Builds SOAP endpoint URLs and action names from one static base address; with base X and service
 * "client" the URL is X/client.asmx. SetSoapAddress must run first, or the URL starts with "null".
 */
package com.meltario.gr3mobile.Data;

public abstract class WebService
{
    private static String c_SoapAddress;

    public static String SoapAddress(String p_Service)
    {
        return c_SoapAddress
                + "/"
                + p_Service
                + ".asmx";
    }

    public static String SoapNameSpace()
    {
        return "http://tempuri.org/";
    }

    public static String SoapAction(String p_Operation)
    {
        return SoapNameSpace() + p_Operation;
    }

    public static void SetSoapAddress(String p_SoapAddress)
    {
        c_SoapAddress = p_SoapAddress;
    }
}

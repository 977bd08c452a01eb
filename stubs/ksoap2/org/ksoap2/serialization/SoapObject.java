// Stands in for ksoap2-android's org.ksoap2.serialization.SoapObject: the request body element
// (operation name in a namespace) and its parameters in the order they were added.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject
{
    final String namespace;
    final String name;
    final ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String p_Namespace, String p_Name)
    {
        this.namespace = p_Namespace;
        this.name = p_Name;
    }

    public SoapObject addProperty(PropertyInfo p_PropertyInfo)
    {
        this.properties.add(p_PropertyInfo);
        return this;
    }
}

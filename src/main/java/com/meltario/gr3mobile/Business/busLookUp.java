/*
 * Turns lookup XML into list adapters for the UI. BuildCriteria takes the text of the first
 * Criteria element and shows it split at commas. BuildItems gathers Key, Code and Description
 * elements into busLookUpItem rows, shown as code over description. Both swallow any parse error
 * and build the adapter from whatever was read before it.
 */
package com.meltario.gr3mobile.Business;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class busLookUp
{
    public static ArrayAdapter<String> BuildCriteria(Context p_Context
            , String p_LookUpXML)
    {
        // Stays "None" when there is no Criteria tag or parsing fails before one is reached,
        // giving a single "None" entry.
        String m_Items = "None";

        try
        {
            //Create XML factory and parser
            XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
            m_Factory.setNamespaceAware(true);
            XmlPullParser m_XMLParser = m_Factory.newPullParser();
            m_XMLParser.setInput(new StringReader(p_LookUpXML));

            while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                if (m_XMLParser.getEventType() == XmlPullParser.START_TAG)
                {
                    if (m_XMLParser.getName().equalsIgnoreCase("Criteria"))
                    {
                        m_Items = m_XMLParser.nextText();

                        // Only the first Criteria element counts; later ones are never read.
                        break;
                    }
                }

                m_XMLParser.next();
            }
        }
        catch (Exception p_Exception)
        {

        }

        return new ArrayAdapter<String>(p_Context
                ,android.R.layout.simple_list_item_1
                , m_Items.split(","));
    }

    public static ArrayAdapter<busLookUpItem> BuildItems(Context p_Context
            , String p_LookUpXML)
    {
        // Declared final so the anonymous adapter below can read it in getView.
        final ArrayList<busLookUpItem> m_Items = new ArrayList<busLookUpItem>();
        busLookUpItem m_Item = null;

        try
        {
            //Create XML factory and parser
            XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
            m_Factory.setNamespaceAware(true);
            XmlPullParser m_XMLParser = m_Factory.newPullParser();
            m_XMLParser.setInput(new StringReader(p_LookUpXML));

            while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                if (m_XMLParser.getEventType() == XmlPullParser.START_TAG)
                {
                    if (m_XMLParser.getName().equalsIgnoreCase("Key"))
                    {
                        // A Key starts each row, so a Code or Description before any Key throws on
                        // the null item and ends parsing.
                        m_Item = new busLookUpItem();
                        m_Item.Key = m_XMLParser.nextText();
                    }
                    else if (m_XMLParser.getName().equalsIgnoreCase("Code"))
                    {
                        m_Item.Code = m_XMLParser.nextText();
                    }
                    else if (m_XMLParser.getName().equalsIgnoreCase("Description"))
                    {
                        m_Item.Description = m_XMLParser.nextText();

                        // A row joins the list only once its Description is read; a Key and Code
                        // with no Description after them are dropped.
                        m_Items.add(m_Item);
                    }
                }

                m_XMLParser.next();
            }
        }
        catch (Exception p_Exception)
        {

        }

        // Rows collected before a parse error still appear, since the empty catch leaves m_Items
        // as it was.
        return new ArrayAdapter<busLookUpItem>(p_Context
                ,android.R.layout.simple_list_item_2
                , android.R.id.text1
                , m_Items)
        {
            @Override
            public View getView(int p_Position, View p_ConvertView, ViewGroup p_Parent)
            {
                View m_View = super.getView(p_Position, p_ConvertView, p_Parent);
                TextView m_Text1 = (TextView)m_View.findViewById(android.R.id.text1);
                TextView m_Text2 = (TextView)m_View.findViewById(android.R.id.text2);
                busLookUpItem m_Item = m_Items.get(p_Position);

                // Code goes on the first line and Description on the second.
                m_Text1.setText(m_Item.Code);
                m_Text2.setText(m_Item.Description);

                return m_View;
            }
        };
    }
}

// Stands in for the branch's SOAP web services (<root>/<service>.asmx, ASMX style, SOAP 1.1), which
// are not here. A small program on the JDK's HTTP server with an embedded H2 database.
//
// How it works:
// - start(port) (0 = a free port) binds 127.0.0.1; port(), stop(). main(args): port from args[0]
//   (default 8080); prints the address to put in the app's Settings: http://127.0.0.1:<port>/gr3
// - Each start makes a fresh H2 in-memory database (its own name, so tests are isolated) and runs
//   every stubs/server/sql/*.sql file in file-name order (00-base.sql first; later files add their
//   tables and seed). The folder is relative to the working directory (the project root, for Maven
//   and the README command), or the system property standin.sql.
// - Any path ending /<service>.asmx; service = that name lower-cased. The operation is the local
//   name of the SOAP Body's first element; the parameters are its child elements by local name ->
//   text (attributes and prefixes ignored; i:nil / i:null="true" -> null).
// - Dispatch: service "lookup" -> class standin.Lookup<Prefix>, Prefix = the operation name before
//   its first '_' (Login_LookUpBranches -> LookupLogin); any other service -> standin.<Service>Service
//   with the first letter upper-cased (login -> LoginService, loanapplication ->
//   LoanapplicationService). Method: public static String <Operation>(Call c) throws Exception.
//   Unknown class or method -> errorflag|Unknown operation <service>/<op>.
// - Each request is one transaction: commit on success; roll back when the handler throws (reply
//   errorflag|<exception message>) or returns errorflag|... itself. A null or empty return becomes
//   an errorflag reply too.
// - Reply: HTTP 200 text/xml, <OpResponse xmlns="http://tempuri.org/"><OpResult>TEXT</OpResult>
//   </OpResponse> in a SOAP 1.1 envelope, TEXT escaped (XML the app parses travels escaped inside).
//   A request that can't be read gets a SOAP Fault (HTTP 500) with a faultstring.
// - Requests are served one at a time on one connection (the app makes one call at a time);
//   query(sql, args...) gives tests the same data (and lets them change it).
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandIn
{
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final AtomicInteger c_Count = new AtomicInteger();

    private final HttpServer c_Server;
    private final Connection c_Connection;
    private final AtomicBoolean c_Stopped = new AtomicBoolean();

    private StandIn(int p_Port) throws Exception
    {
        // H2's Driver directly rather than DriverManager, which may not see it under Robolectric's
        // class loader.
        c_Connection = new org.h2.Driver().connect("jdbc:h2:mem:standin" + c_Count.incrementAndGet() + "_" + System.nanoTime(), new Properties());
        File[] m_Files = new File(System.getProperty("standin.sql", "stubs/server/sql")).listFiles((d, n) -> n.endsWith(".sql"));
        if (m_Files == null || m_Files.length == 0)
        {
            throw new IllegalStateException("No SQL files in " + new File(System.getProperty("standin.sql", "stubs/server/sql")).getAbsolutePath());
        }
        Arrays.sort(m_Files);
        try (Statement l_Statement = c_Connection.createStatement())
        {
            for (File l_File : m_Files)
            {
                l_Statement.execute("RUNSCRIPT FROM '" + l_File.getAbsolutePath().replace("'", "''") + "' CHARSET 'UTF-8'");
            }
        }
        c_Connection.setAutoCommit(false);
        c_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", p_Port), 0);
        c_Server.createContext("/", this::handle);
        c_Server.start();
    }

    public static StandIn start(int p_Port) throws Exception
    {
        return new StandIn(p_Port);
    }

    public int port()
    {
        return c_Server.getAddress().getPort();
    }

    public void stop()
    {
        if (c_Stopped.getAndSet(true))
        {
            return;
        }
        c_Server.stop(0);
        synchronized (this)
        {
            try
            {
                c_Connection.createStatement().execute("SHUTDOWN");
                c_Connection.close();
            }
            catch (SQLException p_Exception)
            {
                // already gone
            }
        }
    }

    // The stand-in's data for tests, committed at once: a SELECT (or WITH) gives its rows, keyed by
    // column label (see Call.rows); any other statement (UPDATE, DELETE, DROP, ...) runs and gives
    // an empty list.
    public synchronized List<Map<String, Object>> query(String p_Sql, Object... p_Args) throws SQLException
    {
        Call m_Call = new Call(c_Connection, "", "", new HashMap<String, String>());
        String m_Start = p_Sql.trim().toUpperCase();
        try
        {
            if (m_Start.startsWith("SELECT") || m_Start.startsWith("WITH"))
            {
                return m_Call.rows(p_Sql, p_Args);
            }
            m_Call.exec(p_Sql, p_Args);
            return new ArrayList<Map<String, Object>>();
        }
        finally
        {
            c_Connection.commit();
        }
    }

    public static void main(String[] p_Args) throws Exception
    {
        StandIn m_StandIn = start(p_Args.length > 0 ? Integer.parseInt(p_Args[0]) : 8080);
        System.out.println("GR3 stand-in web services running. Put this address in the app's Settings: http://127.0.0.1:" + m_StandIn.port() + "/gr3");
        System.out.println("Seed users: admin/admin123 (every permission, branches 1 and 2), clerk/clerk123 (no permissions, branch 1), cebu/cebu123 (branch 2). Ctrl+C stops.");
    }

    private void handle(HttpExchange p_Exchange)
    {
        // Never let anything escape this thread: a request that fails still gets a reply.
        try
        {
            String m_Path = p_Exchange.getRequestURI().getPath();
            String m_Last = m_Path.substring(m_Path.lastIndexOf('/') + 1).toLowerCase();
            if (!m_Last.endsWith(".asmx") || m_Last.equals(".asmx"))
            {
                send(p_Exchange, 500, fault("No service at " + m_Path));
                return;
            }
            String m_Service = m_Last.substring(0, m_Last.length() - ".asmx".length());
            Element m_Operation;
            try (InputStream l_In = p_Exchange.getRequestBody())
            {
                DocumentBuilderFactory l_Factory = DocumentBuilderFactory.newInstance();
                l_Factory.setNamespaceAware(true);
                Node l_Body = l_Factory.newDocumentBuilder().parse(l_In).getElementsByTagNameNS(ENV, "Body").item(0);
                m_Operation = l_Body == null ? null : firstElement(l_Body);
            }
            catch (Exception p_Exception)
            {
                m_Operation = null;
            }
            if (m_Operation == null)
            {
                send(p_Exchange, 500, fault("Unreadable SOAP request"));
                return;
            }
            String m_Op = m_Operation.getLocalName();
            Map<String, String> m_Params = new HashMap<String, String>();
            for (Node l_Node = m_Operation.getFirstChild(); l_Node != null; l_Node = l_Node.getNextSibling())
            {
                if (l_Node.getNodeType() == Node.ELEMENT_NODE)
                {
                    m_Params.put(l_Node.getLocalName(), isNil((Element) l_Node) ? null : l_Node.getTextContent());
                }
            }
            String m_Text = dispatch(m_Service, m_Op, m_Params);
            send(p_Exchange, 200, "<" + m_Op + "Response xmlns=\"http://tempuri.org/\"><" + m_Op + "Result>"
                    + Xml.esc(m_Text) + "</" + m_Op + "Result></" + m_Op + "Response>");
        }
        catch (Throwable p_Throwable)
        {
            try
            {
                send(p_Exchange, 500, fault(String.valueOf(p_Throwable)));
            }
            catch (Throwable p_Ignored)
            {
                p_Exchange.close();
            }
        }
    }

    private synchronized String dispatch(String p_Service, String p_Op, Map<String, String> p_Params) throws SQLException
    {
        String m_Class = p_Service.equals("lookup")
                ? "Lookup" + p_Op.split("_", 2)[0]
                : Character.toUpperCase(p_Service.charAt(0)) + p_Service.substring(1) + "Service";
        Method m_Method;
        try
        {
            m_Method = Class.forName("standin." + m_Class).getMethod(p_Op, Call.class);
            if (!Modifier.isStatic(m_Method.getModifiers()) || m_Method.getReturnType() != String.class)
            {
                throw new NoSuchMethodException(p_Op);
            }
        }
        catch (ClassNotFoundException | NoSuchMethodException p_Exception)
        {
            return "errorflag|Unknown operation " + p_Service + "/" + p_Op;
        }
        String m_Text;
        try
        {
            m_Text = (String) m_Method.invoke(null, new Call(c_Connection, p_Service, p_Op, p_Params));
            if (m_Text == null || m_Text.isEmpty())
            {
                m_Text = "errorflag|Empty reply from " + p_Service + "/" + p_Op;
            }
        }
        catch (Exception p_Exception)
        {
            Throwable m_Cause = p_Exception instanceof InvocationTargetException ? p_Exception.getCause() : p_Exception;
            String m_Message = m_Cause.getMessage();
            m_Text = "errorflag|" + (m_Message == null || m_Message.isEmpty() ? m_Cause.toString() : m_Message);
        }
        if (m_Text.toLowerCase().contains("errorflag"))
        {
            c_Connection.rollback();
        }
        else
        {
            c_Connection.commit();
        }
        return m_Text;
    }

    private static boolean isNil(Element p_Element)
    {
        NamedNodeMap m_Attributes = p_Element.getAttributes();
        for (int i = 0; i < m_Attributes.getLength(); i++)
        {
            Node l_Attribute = m_Attributes.item(i);
            String l_Name = l_Attribute.getLocalName() == null ? l_Attribute.getNodeName() : l_Attribute.getLocalName();
            if ((l_Name.equals("nil") || l_Name.equals("null")) && l_Attribute.getNodeValue().equals("true"))
            {
                return true;
            }
        }
        return false;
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

    private static String fault(String p_Message)
    {
        return "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + Xml.esc(p_Message) + "</faultstring></soap:Fault>";
    }

    private static void send(HttpExchange p_Exchange, int p_Status, String p_BodyContent) throws Exception
    {
        byte[] m_Bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + p_BodyContent + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        p_Exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        p_Exchange.sendResponseHeaders(p_Status, m_Bytes.length);
        try (OutputStream l_Out = p_Exchange.getResponseBody())
        {
            l_Out.write(m_Bytes);
        }
    }
}

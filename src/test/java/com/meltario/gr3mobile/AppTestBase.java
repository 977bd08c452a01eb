package com.meltario.gr3mobile;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltario.gr3mobile.Business.busLookUpItem;
import com.meltario.gr3mobile.Data.WebService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.StandIn;

/**
 * Base of the app's Robolectric tests against the stand-in web services (stubs/server).
 * Before each test: a fresh stand-in (its own seed database) on a free port, and the app's
 * preference_webservice pointing at it (as Settings would); after: the stand-in is stopped.
 * <ul>
 * <li>{@link #loginAs} logs in through the app's own screens and returns Main.</li>
 * <li>{@link #open} builds an activity from an intent (create, start, resume);
 * {@link #next} is the intent an activity started last (null if none).</li>
 * <li>{@link #toast} is the latest toast's text; {@link #pref} reads or writes a session
 * preference by its key's string id; {@link #db} reads or changes the stand-in's data.</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
    protected StandIn standIn;

    @Before
    public void startStandIn() throws Exception
    {
        standIn = StandIn.start(0);
        String m_Root = "http://127.0.0.1:" + standIn.port() + "/gr3";
        pref(R.string.preference_webservice, m_Root);
        // Login sets this from the preference; screens opened directly need it too.
        WebService.SetSoapAddress(m_Root);
    }

    @After
    public void stopStandIn()
    {
        standIn.stop();
    }

    /** Login (type, loginClick) -> Login2 (tap the branch with that code) -> PassThroughAuthentication -> Main. */
    protected Main loginAs(String p_Username, String p_Password, String p_BranchCode)
    {
        Login2 m_Login2 = open(loginIntent(p_Username, p_Password));
        ListView m_Branches = (ListView) m_Login2.findViewById(R.id.frag_login2_lvBranches);
        for (int i = 0; i < m_Branches.getCount(); i++)
        {
            if (((busLookUpItem) m_Branches.getItemAtPosition(i)).Code.equals(p_BranchCode))
            {
                m_Branches.performItemClick(m_Branches.getAdapter().getView(i, null, m_Branches), i, i);
                Intent m_Authentication = next(m_Login2);
                assertNotNull("PassThroughAuthentication not started; toast: " + toast(), m_Authentication);
                Intent m_Main = next(open(m_Authentication));
                assertNotNull("Main not started; toast: " + toast(), m_Main);
                return open(m_Main);
            }
        }
        throw new AssertionError("Branch " + p_BranchCode + " not listed for " + p_Username);
    }

    /** Opens Login, types the username and password, calls loginClick; the intent it started or null. */
    protected Intent loginIntent(String p_Username, String p_Password)
    {
        Login m_Login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) m_Login.findViewById(R.id.frag_login_etUsername)).setText(p_Username);
        ((EditText) m_Login.findViewById(R.id.frag_login_etPassword)).setText(p_Password);
        m_Login.loginClick(null);
        return next(m_Login);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent p_Intent)
    {
        try
        {
            Class<T> m_Class = (Class<T>) Class.forName(p_Intent.getComponent().getClassName());
            return Robolectric.buildActivity(m_Class, p_Intent).setup().get();
        }
        catch (ClassNotFoundException p_Exception)
        {
            throw new AssertionError(p_Exception);
        }
    }

    /** An intent for one of the app's screens, as its callers build it. */
    protected Intent intent(Class<? extends Activity> p_Class)
    {
        return new Intent(RuntimeEnvironment.getApplication(), p_Class);
    }

    protected Intent next(Activity p_Activity)
    {
        return shadowOf(p_Activity).getNextStartedActivity();
    }

    protected String toast()
    {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String pref(int p_KeyId)
    {
        return prefs().getString(RuntimeEnvironment.getApplication().getString(p_KeyId), "");
    }

    protected void pref(int p_KeyId, String p_Value)
    {
        prefs().edit().putString(RuntimeEnvironment.getApplication().getString(p_KeyId), p_Value).commit();
    }

    protected List<Map<String, Object>> db(String p_Sql, Object... p_Args) throws Exception
    {
        return standIn.query(p_Sql, p_Args);
    }

    private SharedPreferences prefs()
    {
        Context m_Context = RuntimeEnvironment.getApplication();
        return m_Context.getSharedPreferences(m_Context.getString(R.string.preference_key), Context.MODE_PRIVATE);
    }

    /** The text of a TextView (or EditText). */
    protected static String text(Activity p_Activity, int p_Id)
    {
        return ((TextView) p_Activity.findViewById(p_Id)).getText().toString();
    }

    /** An app string, e.g. a toast's message. */
    protected static String message(int p_Id)
    {
        return RuntimeEnvironment.getApplication().getString(p_Id);
    }

    /** Selects a menu item of p_Activity; the intent it started, if any. */
    protected Intent menu(Activity p_Activity, int p_ItemId)
    {
        p_Activity.onOptionsItemSelected(new RoboMenuItem(p_ItemId));
        return next(p_Activity);
    }

    /** Hands a finished child's result back to its caller, as Android does. */
    protected static void back(Activity p_Caller, Intent p_Started, Activity p_Child)
    {
        shadowOf(p_Caller).receiveResult(p_Started, shadowOf(p_Child).getResultCode(), shadowOf(p_Child).getResultIntent());
    }
}

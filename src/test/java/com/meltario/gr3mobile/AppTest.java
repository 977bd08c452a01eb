/*
 * Drives the app's activities under Robolectric without a reachable server: Login's menu, the
 * Settings round trip that feeds WebService its address, the offline entry, the date picker's
 * result, and a sweep that builds every activity in the manifest. Tests that open in-session
 * screens first call ValidSession. It writes session values into the same shared preferences the
 * app reads and sets the SOAP root directly.
 */
package com.meltario.gr3mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Data.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.fakes.RoboMenu;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The app starts, its address is set, offline mode opens, dates are picked, every screen inflates. */
@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    /**
     * getNextStartedActivity removes the intent it returns, so a second call with no new start
     * yields null.
     */
    private static Intent next(Activity p_Activity)
    {
        return shadowOf(p_Activity).getNextStartedActivity();
    }

    @Test
    public void loginStartsWithItsFieldsAndMenu()
    {
        Login m_Login = Robolectric.buildActivity(Login.class).setup().get();
        assertNotNull(m_Login.findViewById(R.id.frag_login_etUsername));
        assertNotNull(m_Login.findViewById(R.id.frag_login_etPassword));
        // The offline item must be handled (true) and must start OfflineLogin2, matched by class
        // name.
        assertTrue(m_Login.onOptionsItemSelected(new RoboMenuItem(R.id.action_offline)));
        assertEquals(OfflineLogin2.class.getName(), next(m_Login).getComponent().getClassName());
    }

    @Test
    public void settingsSetsTheWebServiceAddressThatLoginUses()
    {
        Login m_Login = Robolectric.buildActivity(Login.class).setup().get();
        // The settings item starts Settings. Its intent is used to build the screen, as Login
        // would open it.
        m_Login.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent m_Intent = next(m_Login);
        Settings m_Settings = Robolectric.buildActivity(Settings.class, m_Intent).setup().get();
        ((EditText) m_Settings.findViewById(R.id.frag_settings_etWebService)).setText("http://127.0.0.1:9/gr3");
        // saveClick never reads its view, so null is passed. The screen must be finishing after
        // the save.
        m_Settings.saveClick(null);
        assertTrue(m_Settings.isFinishing());

        // A fresh Login is set up only for its resume step, which reads the saved root into
        // WebService.
        Robolectric.buildActivity(Login.class).setup();
        assertEquals("http://127.0.0.1:9/gr3/login.asmx", WebService.SoapAddress("login"));
        // A new Settings screen fills its field from the stored preference, which shows the value
        // persisted exactly as typed.
        Settings m_Again = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("http://127.0.0.1:9/gr3",
                ((EditText) m_Again.findViewById(R.id.frag_settings_etWebService)).getText().toString());
    }

    @Test
    public void offlineLoginOpensOfflineMain()
    {
        OfflineLogin2 m_Offline = Robolectric.buildActivity(OfflineLogin2.class).setup().get();
        Intent m_Intent = next(m_Offline);
        // OfflineLogin2 starts OfflineMain during onCreate, so the intent is already queued after
        // setup.
        assertEquals(OfflineMain.class.getName(), m_Intent.getComponent().getClassName());
        OfflineMain m_Main = Robolectric.buildActivity(OfflineMain.class, m_Intent).setup().get();
        RoboMenu m_Menu = new RoboMenu(m_Main);
        // Building the options menu of the offline home screen must include the clients item.
        m_Main.onCreateOptionsMenu(m_Menu);
        assertNotNull(m_Menu.findItem(R.id.action_clients));
    }

    @Test
    public void calendarReturnsThePickedDate()
    {
        // Session preferences are written first, so this in-session screen opens as it would after
        // a login.
        ValidSession();
        Calendar m_Calendar = Robolectric.buildActivity(Calendar.class).setup().get();
        ((DatePicker) m_Calendar.findViewById(R.id.frag_calendar_dpDate)).updateDate(2026, 1, 3);
        m_Calendar.okClick(null);
        assertEquals(Activity.RESULT_OK, shadowOf(m_Calendar).getResultCode());
        assertEquals("02/03/2026", shadowOf(m_Calendar).getResultIntent().getStringExtra("RESULT"));
    }

    /** Screens that read their caller's extras; other tests open them through their callers. */
    private static final List<String> NEEDS_CALLER_EXTRAS = Arrays.asList("LookUp", "Details", "OfflineLookUp",
            "OfflineDetails", "ClientsItem1Details", "OfflineClientsItem1Details", "LoanApplicationItem1Details",
            "LoanCashFlowItem1Details", "LoanCashFlowItem2Details", "LoanApproveDebitAdvicesItem1Details",
            "LoanApproveDebitMemosItem1Details");

    @Test
    public void everyScreenInflates() throws Exception
    {
        // A session is in place for the whole sweep, so screens that read it get today's values.
        ValidSession();
        Context m_Context = RuntimeEnvironment.getApplication();
        // GET_ACTIVITIES lists every activity declared in the manifest, each under its fully
        // qualified name.
        ActivityInfo[] m_Activities = m_Context.getPackageManager()
                .getPackageInfo(m_Context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo l_Info : m_Activities)
        {
            // The simple name is the part after the last dot, so com.meltario.gr3mobile.LookUp
            // gives LookUp. A name with no dot gives -1 + 1 = 0 and is taken whole.
            if (NEEDS_CALLER_EXTRAS.contains(l_Info.name.substring(l_Info.name.lastIndexOf('.') + 1)))
            {
                continue;
            }
            // asSubclass throws ClassCastException if a listed class is not an Activity, and that
            // fails the test.
            Class<? extends Activity> l_Class = Class.forName(l_Info.name).asSubclass(Activity.class);
            Activity l_Activity = Robolectric.buildActivity(l_Class).setup().get();
            // The activity's name is the failure message, so a screen that fails is named in the
            // report.
            assertNotNull(l_Info.name, l_Activity.getWindow().getDecorView().findViewById(android.R.id.content));
        }
    }

    /** A session of today, as PassThroughAuthentication leaves it, against a closed port. */
    static void ValidSession()
    {
        Context m_Context = RuntimeEnvironment.getApplication();
        // One date string serves as both session date and transaction date, so both equal today in
        // the app's own date format.
        String m_Today = busCommon.DateToString(new Date());
        SharedPreferences.Editor m_Editor = m_Context.getSharedPreferences(
                m_Context.getString(R.string.preference_key), Context.MODE_PRIVATE).edit();
        m_Editor.putString(m_Context.getString(R.string.preference_sessiondate), m_Today);
        m_Editor.putString(m_Context.getString(R.string.preference_sessiontransactiondate), m_Today);
        m_Editor.putString(m_Context.getString(R.string.preference_sessionuserid), "1");
        m_Editor.putString(m_Context.getString(R.string.preference_sessionusername), "admin");
        m_Editor.putString(m_Context.getString(R.string.preference_sessionbranchid), "1");
        m_Editor.putString(m_Context.getString(R.string.preference_sessionbranchcode), "B1");
        m_Editor.putString(m_Context.getString(R.string.preference_sessionbranchdbconnectionstring), "branch=1");
        m_Editor.putString(m_Context.getString(R.string.preference_sessionbranchuserid), "11");
        m_Editor.putString(m_Context.getString(R.string.preference_sessionbranchusers), "11,12");
        m_Editor.putString(m_Context.getString(R.string.preference_sessionspecialpermissions), "none");
        // commit stores the values before any activity is built to read them.
        m_Editor.commit();
        // Login does not run here, so the SOAP root it would take from the preference is set
        // directly.
        WebService.SetSoapAddress("http://127.0.0.1:9/gr3");
    }
}

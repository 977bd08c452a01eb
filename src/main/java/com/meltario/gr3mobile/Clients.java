/*
 * Enters, loads, saves and deletes one client record on an Android screen whose form lives in a
 * nested fragment. The fragment creates the shared busClient on the activity, fills it from a
 * select request when the launching intent carries a nonzero ID, and then copies its values into
 * the views. Lookups and calendars open with request codes 1 to 7 and their picks come back into
 * text views, while codes 8 and 9 hand edited siblings and children lists back to that shared
 * object. Save and delete read the form and the shared object, send a datClient request and wait
 * for its reply in a StringBuilder. Any reply containing errorflag counts as a failure, and its
 * message follows the first '|'.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busClient;
import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busCommonDropDownItem;
import com.meltario.gr3mobile.Data.datClient;

import java.util.Date;

public class Clients extends Base {

    /**
     * Shared by the activity and its fragment: PlaceholderFragment.onActivityCreated sets it, and
     * the save, delete and details handlers read it, so it is null until the fragment has run.
     * IsValid on it chooses insert or update in saveClick.
     */
    public busClient Client;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_clients);

        // Added only on first creation; after a recreation the fragment manager restores the
        // existing fragment, and adding again would put a second copy in the container.
        if (savedInstanceState == null)
            getSupportFragmentManager ().beginTransaction ().add (R.id.container, new PlaceholderFragment ()).commit ();
    }

    @Override
    protected void onActivityResult (final int requestcode, final int resultcode, final Intent data)
    {
        // Any exception thrown while applying a result is swallowed, so the screen keeps whatever
        // was set before the failure.
        try
        {
            // A cancelled pick returns a code other than RESULT_OK and leaves the views and Client
            // untouched.
            if (resultcode == RESULT_OK)
            {
                // These codes match the click handlers below: 1 and 3 are the group and barangay
                // lookups, 2 and 4 the birth date and home since calendars, and SetResultTextView
                // writes the returned pick into the matching view.
                if (requestcode == 1)
                    SetResultTextView (R.id.frag_clients_tvLookUpGroup, data);
                else if (requestcode == 2)
                    SetResultTextView (R.id.frag_clients_tvCalendarBirthDate, data);
                else if (requestcode == 3)
                    SetResultTextView (R.id.frag_clients_tvLookUpBarangay, data);
                else if (requestcode == 4)
                    SetResultTextView (R.id.frag_clients_tvCalendarHomeSince, data);

                // Codes 5 to 7 are the parent and spouse calendars. Codes 8 and 9 return the
                // edited siblings or children text in the DETAILS extra and pass it to Client
                // rather than to a view, so those lists live only in Client until saveClick
                // rebuilds them.
                if (requestcode == 5)
                    SetResultTextView (R.id.frag_clients_tvCalendarFathersBirthDate, data);
                else if (requestcode == 6)
                    SetResultTextView (R.id.frag_clients_tvCalendarMothersBirthDate, data);
                else if (requestcode == 7)
                    SetResultTextView (R.id.frag_clients_tvCalendarSpousesBirthDate, data);
                else if (requestcode == 8)
                    Client.LoadSiblings (data.getStringExtra ("DETAILS"));
                else if (requestcode == 9)
                    Client.LoadChildren (data.getStringExtra ("DETAILS"));
            }
        }
        catch (Exception p_Exception)
        { }
    }

    public void lookupgroupClick (final View view)
    {
        // The last argument is the request code that onActivityResult uses to route the pick back;
        // when a lookup or calendar is added, give it a code there as well.
        CallLookUpForResult ("LOOK UP: GROUPS", "clients_groups", "FALSE", "lookup", "", 1);
    }
    public void calendarbirthdateClick (final View view)
    {
        CallCalendarForResult (2);
    }
    public void lookupbarangayClick (final View view)
    {
        CallLookUpForResult ("LOOK UP: BARANGAYS", "clients_barangays", "FALSE", "lookup", "", 3);
    }
    public void calendarhomesinceClick (final View view)
    {
        CallCalendarForResult (4);
    }
    public void calendarfathersbirthdateClick (final View view)
    {
        CallCalendarForResult (5);
    }
    public void calendarmothersbirthdateClick (final View view)
    {
        CallCalendarForResult (6);
    }
    public void calendarspousesbirthdateClick (final View view)
    {
        CallCalendarForResult (7);
    }
    public void siblingsUpdateClick(final View view)
    {
        // Sends the current siblings text built from Client so the details screen starts from it;
        // the edited list comes back under request code 8.
        CallDetailsForResult ("Siblings", "client_siblings", "TRUE", "listing", Client.BuildSiblingString(), 8);
    }
    public void childrenUpdateClick(final View view)
    {
        // Same as siblings, but for children under request code 9.
        CallDetailsForResult ("Children", "client_children", "TRUE", "listing", Client.BuildChildrenString(), 9);
    }

    public void saveClick (final View view)
    {
        // Nine fields must be non-empty: group, first, middle and last name, birth date, home
        // address, barangay, home contact number and home since. Maiden name, parents, spouse and
        // the coded fields may stay blank, and whitespace-only text counts as filled.
        if
        (
            !(GetTextView (R.id.frag_clients_tvLookUpGroup).getText().equals("")) &&
            !(GetEditText (R.id.frag_clients_etFirstName).getText().toString().equals("")) && !(GetEditText (R.id.frag_clients_etMiddleName).getText().toString().equals("")) && !(GetEditText (R.id.frag_clients_etLastName).getText().toString().equals("")) &&
            !(GetTextView (R.id.frag_clients_tvCalendarBirthDate).getText().equals("")) &&
            !(GetEditText (R.id.frag_clients_etHomeAddress).getText().toString().equals("")) && !(GetTextView (R.id.frag_clients_tvLookUpBarangay).getText().equals("")) && !(GetEditText (R.id.frag_clients_etHomeContactNo).getText().toString().equals("")) &&
            !(GetTextView (R.id.frag_clients_tvCalendarHomeSince).getText().equals(""))
        )
        {
            // Age is worked out from the birth date text in whole months, so the limits below are
            // compared in months.
            int m_AgeInMonths = busCommon.AgeInMonth(busCommon.StringToDate (GetTextView (R.id.frag_clients_tvCalendarBirthDate).getText().toString()));
            // For example, a birth date 17 years 11 months back gives 215 and is refused, while
            // exactly 18 years gives 216 and passes.
            if (m_AgeInMonths < 216) //216 months = 18 years old
            {
                Toast.makeText(this, getString(R.string.message_agebelow18), Toast.LENGTH_LONG).show();
            }
            else if (m_AgeInMonths > 828) //828 months = 69 years old
            {
                // Exactly 828 months still passes and one month more is refused, so accepted ages
                // run from 216 to 828 months inclusive.
                Toast.makeText(this, getString(R.string.message_ageabove69), Toast.LENGTH_LONG).show();
            }
            else
            {
                //Get the Barangay ID
                String m_HomeAddress2ID = GetTextView (R.id.frag_clients_tvLookUpBarangay).getText().toString().split ("\\|")[1];

                // Each save makes a new builder and datClient; the reply is read from this builder
                // only after the join below.
                StringBuilder m_StringBuilder = new StringBuilder();
                datClient m_Client = new datClient(m_StringBuilder);
                // A Client not yet marked valid is inserted. Once a load or a successful save has
                // marked it valid, the same screen sends an update keyed by both stored IDs.
                if (!(Client.IsValid()))
                {
                    m_Client.SetInsert();
                }
                else
                {
                    m_Client.SetUpdate();
                    m_Client.AddParameter ("p_ClientID", Client.ClientID, long.class);
                    m_Client.AddParameter ("p_ClientFamilyID", Client.ClientFamilyID, long.class);
                }
                // The group text is sent as shown, tagged long. Each spinner field sends the Key
                // of its selected busCommonDropDownItem, so every spinner must already have been
                // filled by PopulateFields.
                m_Client.AddParameter ("p_GroupCode", GetTextView(R.id.frag_clients_tvLookUpGroup).getText().toString(), long.class);
                m_Client.AddParameter ("p_FirstName", GetEditText (R.id.frag_clients_etFirstName).getText().toString(), String.class);
                m_Client.AddParameter ("p_MiddleName", GetEditText (R.id.frag_clients_etMiddleName).getText().toString(), String.class);
                m_Client.AddParameter("p_LastName", (GetEditText (R.id.frag_clients_etLastName).getText().toString()), String.class);
                m_Client.AddParameter ("p_MaidenName", GetEditText (R.id.frag_clients_etMaidenName).getText().toString(), String.class);
                // Dates go from display text to ISO form through StringToISOString. The parents'
                // and spouse's dates further down are not among the checks above, so their view
                // text is converted as it stands, empty or not.
                m_Client.AddParameter ("p_BirthDate", busCommon.StringToISOString (GetTextView (R.id.frag_clients_tvCalendarBirthDate).getText().toString()), Date.class);
                m_Client.AddParameter ("p_Gender", ((busCommonDropDownItem) GetSpinner (R.id.frag_clients_sGender).getSelectedItem()).Key, long.class);
                m_Client.AddParameter ("p_MaritalStatus", ((busCommonDropDownItem) GetSpinner (R.id.frag_clients_sMaritalStatus).getSelectedItem()).Key, long.class);
                m_Client.AddParameter ("p_Citizenship", ((busCommonDropDownItem) GetSpinner (R.id.frag_clients_sCitizenship).getSelectedItem()).Key, long.class);
                m_Client.AddParameter ("p_HomeAddress1", GetEditText (R.id.frag_clients_etHomeAddress).getText().toString(), String.class);
                // m_HomeAddress2ID is the part after the first '|' of the barangay text; for
                // example, a lookup text of code|42 sends 42.
                m_Client.AddParameter ("p_HomeAddress2", m_HomeAddress2ID, long.class);
                m_Client.AddParameter ("p_HomeAddressContact", GetEditText (R.id.frag_clients_etHomeContactNo).getText().toString(), String.class);
                m_Client.AddParameter ("p_HomeAddressSince",busCommon.StringToISOString (GetTextView (R.id.frag_clients_tvCalendarHomeSince).getText().toString()), Date.class);
                m_Client.AddParameter ("p_C1", ((busCommonDropDownItem) GetSpinner (R.id.frag_clients_sC1).getSelectedItem()).Key, long.class);
                m_Client.AddParameter ("p_C2", ((busCommonDropDownItem) GetSpinner (R.id.frag_clients_sC2).getSelectedItem()).Key, long.class);
                m_Client.AddParameter ("p_C3", ((busCommonDropDownItem) GetSpinner (R.id.frag_clients_sC3).getSelectedItem()).Key, long.class);
                m_Client.AddParameter ("p_C4", ((busCommonDropDownItem) GetSpinner (R.id.frag_clients_sC4).getSelectedItem()).Key, long.class);
                m_Client.AddParameter ("p_C5", ((busCommonDropDownItem) GetSpinner (R.id.frag_clients_sC5).getSelectedItem()).Key, long.class);
                m_Client.AddParameter ("p_C6", ((busCommonDropDownItem) GetSpinner (R.id.frag_clients_sC6).getSelectedItem()).Key, long.class);
                m_Client.AddParameter ("p_C7", ((busCommonDropDownItem) GetSpinner (R.id.frag_clients_sC7).getSelectedItem()).Key, long.class);
                m_Client.AddParameter ("p_R1", (GetEditText (R.id.frag_clients_etR1).getText().toString()), String.class);
                m_Client.AddParameter ("p_R2", (GetEditText (R.id.frag_clients_etR2).getText().toString()), String.class);
                m_Client.AddParameter ("p_R3", ((busCommonDropDownItem) GetSpinner (R.id.frag_clients_sR3).getSelectedItem()).Key, long.class);
                m_Client.AddParameter ("p_R4", GetEditText (R.id.frag_clients_etR4).getText().toString(), String.class);
                m_Client.AddParameter ("p_R5", GetEditText (R.id.frag_clients_etR5).getText().toString(), String.class);
                m_Client.AddParameter ("p_R6", GetEditText (R.id.frag_clients_etR6).getText().toString(), String.class);
                // The session's branch user and connection string go with save and delete. The
                // select sends the connection string only.
                m_Client.AddParameter("p_BranchUserID", c_SessionBranchUserID, int.class);
                m_Client.AddParameter("p_FathersName", GetEditText (R.id.frag_clients_etFathersName).getText().toString(), String.class);
                m_Client.AddParameter("p_FathersBirthDate", busCommon.StringToISOString (GetTextView (R.id.frag_clients_tvCalendarFathersBirthDate).getText().toString()), Date.class);
                m_Client.AddParameter("p_MothersName", GetEditText (R.id.frag_clients_etMothersName).getText().toString(), String.class);
                m_Client.AddParameter("p_MothersBirthDate", busCommon.StringToISOString (GetTextView (R.id.frag_clients_tvCalendarMothersBirthDate).getText().toString()), Date.class);
                m_Client.AddParameter("p_SpousesName", GetEditText (R.id.frag_clients_etSpousesName).getText().toString(), String.class);
                m_Client.AddParameter("p_SpousesBirthDate", busCommon.StringToISOString (GetTextView (R.id.frag_clients_tvCalendarSpousesBirthDate).getText().toString()), Date.class);
                // Siblings and children come from Client, as last loaded or as returned by the
                // details screen, not from any view.
                m_Client.AddParameter("p_Siblings", Client.BuildSiblingString(), String.class);
                m_Client.AddParameter("p_Children", Client.BuildChildrenString(), String.class);
                m_Client.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
                // The request runs apart from this method and writes its reply into
                // m_StringBuilder. The wait below ends once that thread has ended.
                m_Client.start();

                //wait
                try
                {
                    // The calling thread waits here until the request thread ends. If the wait is
                    // interrupted, the exception is dropped and the builder is read as it stands.
                    m_Client.join();
                }
                catch (Exception p_Exception)
                { }

                // A reply containing errorflag in any letter case is a failure; any other reply is
                // treated as success.
                if (!(m_StringBuilder.toString().toLowerCase().contains("errorflag")))
                {
                    Toast.makeText(this, getString(R.string.message_saveok), Toast.LENGTH_LONG).show();

                    //Populate Client and ClientFamily ID
                    String m_IDs = m_StringBuilder.toString();
                    // A success reply is split on '|'. For example, 105|77 sets ClientID 105 and
                    // ClientFamilyID 77, and later saves send both as update keys.
                    String m_ClientID = m_IDs.split("\\|")[0];
                    String m_ClientFamilyID = m_IDs.split("\\|")[1];
                    Client.ClientID = busCommon.StringToLong (m_ClientID);
                    Client.ClientFamilyID = busCommon.StringToLong (m_ClientFamilyID);
                    // Marking Client valid makes the next save an update and lets Refresh hide the
                    // save button.
                    Client.SetIsValid (true);
                    Refresh();
                }
                else
                {
                    // The message shown is the text between the first and second '|' of the error
                    // reply.
                    String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
                    Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
                }
            }
        }
        else
        {
            // Repeats the nine checks to name each empty field. For example, an empty first name
            // and barangay gives "First Name, Barangay, " after the required-fields message.
            String m_SpecificField = "";

            m_SpecificField += (GetTextView (R.id.frag_clients_tvLookUpGroup).getText().equals("")) ? "Group, " : "";
            m_SpecificField += (GetEditText (R.id.frag_clients_etFirstName).getText().toString().equals("")) ? "First Name, " : "";
            m_SpecificField += (GetEditText (R.id.frag_clients_etMiddleName).getText().toString().equals("")) ? "Middle Name, " : "";
            m_SpecificField += (GetEditText (R.id.frag_clients_etLastName).getText().toString().equals("")) ? "Last Name, " : "";
            m_SpecificField += (GetTextView (R.id.frag_clients_tvCalendarBirthDate).getText().equals("")) ? "Birth Date, " : "";
            m_SpecificField += (GetEditText (R.id.frag_clients_etHomeAddress).getText().toString().equals("")) ? "Home Address, " : "";
            m_SpecificField += (GetTextView (R.id.frag_clients_tvLookUpBarangay).getText().equals("")) ? "Barangay, " : "";
            m_SpecificField += (GetEditText (R.id.frag_clients_etHomeContactNo).getText().toString().equals("")) ? "Home Contact No, " : "";
            m_SpecificField += (GetTextView (R.id.frag_clients_tvCalendarHomeSince).getText().equals("")) ? "Home Since" : "";

            Toast.makeText(this, (getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField), Toast.LENGTH_LONG).show();
        }
    }

    private void Refresh()
    {
        // Delete is hidden in every case here, as in CheckPermissions. Only the save button
        // depends on the client state: it shows while Client is not valid and hides once it is.
        GetButton (R.id.frag_clients_bDelete).setVisibility (View.GONE);

        if (!(Client.IsValid()))
            GetButton (R.id.frag_clients_bSave).setVisibility (View.VISIBLE);
        else
            GetButton (R.id.frag_clients_bSave).setVisibility (View.GONE);
    }

    public void deleteClick(final View view)
    {
        // Deletes by ClientID alone, taken from the loaded or last saved Client, along with the
        // session user and connection string.
        StringBuilder m_StringBuilder = new StringBuilder();
        datClient m_Client = new datClient(m_StringBuilder);
        m_Client.SetDelete();
        m_Client.AddParameter ("p_ClientID", Client.ClientID, long.class);
        m_Client.AddParameter("p_BranchUserID", c_SessionBranchUserID, int.class);
        m_Client.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        m_Client.start();

        //wait
        try
        {
            // Waits for the request thread as in saveClick; an interrupted wait is ignored.
            m_Client.join();
        }
        catch (Exception p_Exception)
        {
        }

        // On success the activity finishes and the user goes back to the screen that opened it; on
        // failure it stays open and shows the reply message.
        if (!(m_StringBuilder.toString().toLowerCase().contains("errorflag")))
        {
            Toast.makeText(this, getString(R.string.message_deleteok), Toast.LENGTH_LONG).show();
            //Go back to list
            finish();
        }
        else
        {
            String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
            Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run inside a Clients activity, because it casts getActivity to Clients to reach Client
     * and the activity's helpers.
     */
    public static class PlaceholderFragment extends BaseFragment
    {
        @Override
        public View onCreateView (final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
        {
            // Only inflates the layout; the views are filled later in onActivityCreated, once the
            // activity exists to hold Client.
            View rootView = inflater.inflate (R.layout.fragment_clients, container, false);

            return rootView;
        }

        @Override
        public void onActivityCreated (final Bundle savedInstanceState)
        {
            // After the super call, a fresh busClient is stored on the activity before any load,
            // so the select and PopulateFields write and read that one object. Each call replaces
            // the object and any edits it held.
            super.onActivityCreated (savedInstanceState);

            ((Clients) getActivity()).Client = new busClient();

            Intent m_ReceivedIntent = getActivity().getIntent();

            // If parsing the ID extra throws, the ID stays 0. An ID of 0 means a new client: no
            // select runs and the form starts from the fresh busClient.
            Long m_ID = 0L;
            try
            { m_ID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra ("ID")); }
            catch (Exception p_Exception)
            {}

            if (m_ID != 0)
            {
                StringBuilder m_StringBuilder = new StringBuilder();
                datClient m_ClientData = new datClient(m_StringBuilder);
                m_ClientData.SetSelect();
                // The select sends only the ID and the connection string, and LoadClient receives
                // the whole reply text.
                m_ClientData.AddParameter ("p_ClientID", m_ID, int.class);
                m_ClientData.AddParameter ("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
                m_ClientData.start();

                //wait
                try
                {
                    // Waits for the select thread; an interrupted wait is ignored and the builder
                    // is read as it stands.
                    m_ClientData.join();
                }
                catch (Exception p_Exception)
                { }

                // If LoadClient throws, its message shows as a toast and the form is still filled
                // from whatever Client holds.
                if (!(m_StringBuilder.toString().toLowerCase().contains("errorflag")))
                {
                    try
                    {
                        ((Clients) getActivity()).Client.LoadClient(m_StringBuilder.toString());
                    }
                    catch (Exception p_Exception)
                    {
                        Toast.makeText(getActivity(), p_Exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
                    Toast.makeText(getActivity(), m_ErrorMessage, Toast.LENGTH_LONG).show();
                }
            }

            // Runs for new and loaded clients alike, after any load, so the views show Client's
            // current values.
            PopulateFields();
            CheckPermissions();
        }

        /**
         * The spinners are filled first so the index lookups below have items to search.
         */
        private void PopulateFields()
        {
            ((Clients) getActivity()).PopulateDropDown (R.id.frag_clients_sGender, "Gender");
            ((Clients) getActivity()).PopulateDropDown (R.id.frag_clients_sMaritalStatus, "MaritalStatus");
            ((Clients) getActivity()).PopulateDropDown (R.id.frag_clients_sCitizenship, "Citizenship");
            ((Clients) getActivity()).PopulateDropDown (R.id.frag_clients_sC1, "C1");
            ((Clients) getActivity()).PopulateDropDown (R.id.frag_clients_sC2, "C2");
            ((Clients) getActivity()).PopulateDropDown (R.id.frag_clients_sC3, "C3");
            ((Clients) getActivity()).PopulateDropDown (R.id.frag_clients_sC4, "C4");
            ((Clients) getActivity()).PopulateDropDown (R.id.frag_clients_sC5, "C5");
            ((Clients) getActivity()).PopulateDropDown (R.id.frag_clients_sC6, "C6");
            ((Clients) getActivity()).PopulateDropDown (R.id.frag_clients_sC7, "C7");
            ((Clients) getActivity()).PopulateDropDown (R.id.frag_clients_sR3, "R3");

            busClient m_Client = ((Clients) getActivity()).Client;

            // A zero GroupCode shows as empty, so saveClick's required-field check catches it.
            GetTextView (R.id.frag_clients_tvLookUpGroup).setText(m_Client.GroupCode != 0 ? busCommon.LongToString(m_Client.GroupCode) : "");
            GetEditText (R.id.frag_clients_etFirstName).setText(m_Client.FirstName);
            GetEditText (R.id.frag_clients_etMiddleName).setText(m_Client.MiddleName);
            GetEditText (R.id.frag_clients_etLastName).setText(m_Client.LastName);
            GetEditText (R.id.frag_clients_etMaidenName).setText(m_Client.MaidenName);
            // 01/01/1900 counts as no date and shows empty. Home since below gets the same check,
            // but the parents' and spouse's dates go straight through DateToString.
            GetTextView (R.id.frag_clients_tvCalendarBirthDate).setText(busCommon.DateEqual(busCommon.StringToDate("01/01/1900"), m_Client.BirthDate) ? "" : busCommon.DateToString(m_Client.BirthDate));

            // Each stored code is turned into text and matched to a spinner position; every coded
            // field below follows the same pattern.
            GetSpinner (R.id.frag_clients_sGender).setSelection(GetSpinnerIndex(R.id.frag_clients_sGender, busCommon.LongToString(m_Client.Gender)));
            GetSpinner (R.id.frag_clients_sMaritalStatus).setSelection(GetSpinnerIndex(R.id.frag_clients_sMaritalStatus, busCommon.LongToString(m_Client.MaritalStatus)));
            GetSpinner (R.id.frag_clients_sCitizenship).setSelection(GetSpinnerIndex(R.id.frag_clients_sCitizenship, busCommon.LongToString(m_Client.Citizenship)));
            GetEditText (R.id.frag_clients_etHomeAddress).setText(m_Client.HomeAddress1);
            // Shown as "code|id", the form the lookup returns, since saveClick splits it on '|'.
            GetTextView (R.id.frag_clients_tvLookUpBarangay).setText(m_Client.HomeAddress2 != 0 ? m_Client.HomeAddress2Code + "|" + busCommon.LongToString(m_Client.HomeAddress2) : "");
            GetEditText (R.id.frag_clients_etHomeContactNo).setText(m_Client.HomeAddressContact);
            GetTextView (R.id.frag_clients_tvCalendarHomeSince).setText(busCommon.DateEqual(busCommon.StringToDate("01/01/1900"), m_Client.HomeAddressSince) ? "" : busCommon.DateToString(m_Client.HomeAddressSince));
            GetSpinner (R.id.frag_clients_sC1).setSelection(GetSpinnerIndex(R.id.frag_clients_sC1, busCommon.LongToString(m_Client.C1)));
            GetSpinner (R.id.frag_clients_sC2).setSelection(GetSpinnerIndex(R.id.frag_clients_sC2, busCommon.LongToString(m_Client.C2)));
            GetSpinner (R.id.frag_clients_sC3).setSelection(GetSpinnerIndex(R.id.frag_clients_sC3,busCommon.LongToString(m_Client.C3)));
            GetSpinner (R.id.frag_clients_sC4).setSelection(GetSpinnerIndex(R.id.frag_clients_sC4,busCommon.LongToString(m_Client.C4)));
            GetSpinner (R.id.frag_clients_sC5).setSelection(GetSpinnerIndex(R.id.frag_clients_sC5, busCommon.LongToString(m_Client.C5)));
            GetSpinner (R.id.frag_clients_sC6).setSelection(GetSpinnerIndex(R.id.frag_clients_sC6,busCommon.LongToString(m_Client.C6)));
            GetSpinner (R.id.frag_clients_sC7).setSelection(GetSpinnerIndex(R.id.frag_clients_sC7,busCommon.LongToString(m_Client.C7)));
            GetEditText (R.id.frag_clients_etR1).setText(m_Client.R1);
            GetEditText (R.id.frag_clients_etR2).setText(m_Client.R2);
            GetSpinner (R.id.frag_clients_sR3).setSelection(GetSpinnerIndex(R.id.frag_clients_sR3,busCommon.LongToString(m_Client.R3)));
            GetEditText (R.id.frag_clients_etR4).setText(m_Client.R4);
            GetEditText (R.id.frag_clients_etR5).setText(m_Client.R5);
            GetEditText (R.id.frag_clients_etR6).setText(m_Client.R6);
            GetEditText (R.id.frag_clients_etFathersName).setText(m_Client.FathersName);
            GetTextView (R.id.frag_clients_tvCalendarFathersBirthDate).setText(busCommon.DateToString(m_Client.FathersBirthDate));
            GetEditText (R.id.frag_clients_etMothersName).setText(m_Client.MothersName);
            GetTextView (R.id.frag_clients_tvCalendarMothersBirthDate).setText(busCommon.DateToString(m_Client.MothersBirthDate));
            GetEditText (R.id.frag_clients_etSpousesName).setText(m_Client.SpousesName);
            GetTextView (R.id.frag_clients_tvCalendarSpousesBirthDate).setText(busCommon.DateToString(m_Client.SpousesBirthDate));
        }

        private void CheckPermissions()
        {
            busClient m_Client = ((Clients) getActivity()).Client;

            // Delete is hidden for every client, new or loaded, and Refresh keeps it hidden after
            // a save.
            GetButton (R.id.frag_clients_bDelete).setVisibility (View.GONE);
        }
    }
}

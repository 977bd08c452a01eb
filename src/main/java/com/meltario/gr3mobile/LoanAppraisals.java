/*
 * Hub screen for loan appraisal. Its two click handlers open listing lookups, one of loan
 * applications and one of GRTs, and wait for no result. The fragment shows the GRT button only
 * when the session's special permissions contain "grt".
 */
package com.meltario.gr3mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LoanAppraisals extends Base {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_appraisals);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }


    //-------------------------------------------------------------------------------------------------------------
    // Control Events
    //-------------------------------------------------------------------------------------------------------------

    public void loanchecklistClick(View view) {
        // CallLookUp takes no request code, unlike the ForResult calls in LoanApplications, so no
        // result comes back to this activity.
        CallLookUp("LOOK UP: LOAN APPLICATIONS", "loanchecklists", "FALSE", "listing", "");
    }

    public void grtClick(View view) {
        CallLookUp("LOOK UP: GRTS", "loangrts", "FALSE", "listing", "");
    }

    //-------------------------------------------------------------------------------------------------------------
    // PlaceholderFragment
    //-------------------------------------------------------------------------------------------------------------

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends BaseFragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_loan_appraisals, container, false);
            return rootView;
        }


        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Runs on every creation of the hosting activity, including recreation, so the
            // button's visibility is worked out again each time.
            PopulateFields();
            CheckPermissions();
        }

        private void PopulateFields() {

        }

        private void CheckPermissions() {
            // The visibility is set in both branches, so the layout's default never decides
            // whether GRT shows; it depends only on the "grt" entry in the session permissions.
            if(c_SessionSpecialPermissions.contains("grt")) {
                GetButton(R.id.frag_loanappraisal_bGRT).setVisibility(View.VISIBLE);
            } else {
                GetButton(R.id.frag_loanappraisal_bGRT).setVisibility(View.GONE);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
        }
    }

}

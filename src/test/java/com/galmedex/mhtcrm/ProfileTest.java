/*
 * Tests the profile screen in MainActivity. It checks that the screen shows the profile saved
 * through SavedData, and that choices made with the shared spinner and the date picker are stored
 * both locally and on the server. It also checks how an update copes with a stale token, a missing
 * profile and a server rejection. Server state is read back by ssoLogin, which posts the saved SSO
 * data over HttpURLConnection and maps the reply's data member to a ProfileModel. Choices are held
 * as ids such as race-2, which the screen shows as names taken from server lists.
 */
package com.galmedex.mhtcrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.galmedex.mhtcrm.WebService.Model.ProfileModel;
import com.galmedex.mhtcrm.WebService.WebserviceLink;
import com.galmedex.mhtcrm.activity.MainActivity;
import com.galmedex.mhtcrm.app.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileTest extends ApiTest {

    /**
     * Set by start; every helper reads it, so start must run first in each test.
     */
    private MainActivity activity;

    /** Signs in again with the saved SSO data (as the app does), which also issues a new token. */
    private ProfileModel ssoLogin() throws Exception {
        // Each call issues a new login token on the server, which the second test uses to make the
        // saved token stale.
        HttpURLConnection c = (HttpURLConnection) new URL(WebserviceLink.getWebServiceURL() + "/api/member/SSOLogin").openConnection();
        // Output enabled makes the connection send the JSON body as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new Gson().toJson(SavedData.readSSO(activity)).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
        return new Gson().fromJson(reply.get("data"), ProfileModel.class);
    }

    private void start() throws Exception {
        activity = startMain();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void choose(int button, int position) {
        // Every list button fills the same spinner, so the position picked applies to whichever
        // list that button loaded.
        activity.findViewById(button).performClick();
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(position);
    }

    private void waitForAlert(String message) throws Exception {
        // Only the latest alert is checked, so the wait ends when an alert with exactly this
        // message is the newest one shown.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void profileShowsSavedDataAndUpdatesIt() throws Exception {
        start();
        ProfileModel p = SavedData.readProfile(activity);
        p.mobilePhone = "0123456789";
        p.address1 = "1 Road";
        p.address2 = "Block B";
        p.address3 = "Town";
        p.postcode = "50000";
        // Gender 1 shows as "Male"; choosing spinner position 1 later saves gender 0.
        p.gender = 1;
        // The date is stored as ddMMyyyy digits and shown with dashes, so 05031990 appears as
        // 05-03-1990.
        p.dOB = "05031990";
        p.raceId = "race-2";
        p.religionId = "religion-3";
        p.maritalStatusId = "marital-2";
        p.countryId = "country-1";
        p.stateId = "state-1-2";
        SavedData.saveProfile(activity, p);

        shadowOf(activity).clickMenuItem(R.id.action_profile);
        assertEquals("0123456789", text(R.id.txtMobile));
        assertEquals("1 Road", text(R.id.txtAddress1));
        assertEquals("Block B", text(R.id.txtAddress2));
        assertEquals("Town", text(R.id.txtAddress3));
        assertEquals("50000", text(R.id.txtPostcode));
        assertEquals("Male", text(R.id.btnGender));
        assertEquals("05-03-1990", text(R.id.btnDOB));
        // The names come from lists fetched from the server, so the screen needs time before the
        // ids can be shown as names.
        waitFor(() -> text(R.id.btnRace).equals("Race B") && text(R.id.btnReligion).equals("Religion C")
                && text(R.id.btnMaritalStatus).equals("Married") && text(R.id.btnCountry).equals("Northland")
                && text(R.id.btnStates).equals("North State 2"));

        choose(R.id.btnRace, 4);
        choose(R.id.btnReligion, 1);
        choose(R.id.btnMaritalStatus, 3);
        // Changing the country to country-2 makes the states list reload, so the test waits for
        // South State 1 at item 1 before picking position 2 (state-2-2).
        choose(R.id.btnCountry, 2);
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        activity.findViewById(R.id.btnStates).performClick();
        waitFor(() -> "South State 1".equals(spinner.getAdapter().getItem(1)));
        spinner.setSelection(2);
        choose(R.id.btnGender, 1);
        activity.findViewById(R.id.btnDOB).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("datepicker") != null);
        ((DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("datepicker")).onDayOfMonthSelected(1985, 6, 9);
        assertEquals("09-07-1985", text(R.id.btnDOB));
        ((EditText) activity.findViewById(R.id.txtPostcode)).setText("60000");
        activity.findViewById(R.id.btnUpdate).performClick();
        waitForAlert("Update success.");

        ProfileModel saved = SavedData.readProfile(activity);
        ProfileModel api = ssoLogin();
        // The local copy and the server's copy must agree on every changed field, and on the phone
        // number that was not changed.
        for (ProfileModel m : new ProfileModel[]{saved, api}) {
            assertEquals("race-4", m.raceId);
            assertEquals("religion-1", m.religionId);
            assertEquals("marital-3", m.maritalStatusId);
            assertEquals("country-2", m.countryId);
            assertEquals("state-2-2", m.stateId);
            assertEquals(0, m.gender);
            assertEquals("09071985", m.dOB);
            assertEquals("60000", m.postcode);
            assertEquals("0123456789", m.mobilePhone);
        }
    }

    @Test
    public void statesNeedCountryAndStaleTokenSignsInAgainKeepingTheDate() throws Exception {
        start();
        ProfileModel p = SavedData.readProfile(activity);
        p.dOB = "05031990";
        SavedData.saveProfile(activity, p);
        shadowOf(activity).clickMenuItem(R.id.action_profile);
        activity.findViewById(R.id.btnStates).performClick();
        // With no country saved, the states button shows an alert instead of a list.
        waitForAlert("Please select a country.");

        // After ssoLogin the saved token is stale. The update must still succeed, keep the date
        // 05031990 and store the new token, which is why the token differs at the end.
        String old = SavedData.readProfile(activity).loginToken;
        ssoLogin();
        choose(R.id.btnRace, 2);
        activity.findViewById(R.id.btnUpdate).performClick();
        waitForAlert("Update success.");
        ProfileModel api = ssoLogin();
        assertEquals("race-2", api.raceId);
        assertEquals("05031990", api.dOB);
        assertEquals("race-2", SavedData.readProfile(activity).raceId);
        assertNotEquals(old, SavedData.readProfile(activity).loginToken);
    }

    @Test
    public void formCopesWithMissingDataAndShowsARejection() throws Exception {
        start();
        ProfileModel p = SavedData.readProfile(activity);
        // A null date leaves the button with its placeholder text.
        p.dOB = null;
        SavedData.saveProfile(activity, p);
        shadowOf(activity).clickMenuItem(R.id.action_profile);
        assertEquals("DOB", text(R.id.btnDOB));
        // The race list has not come yet.
        activity.findViewById(R.id.btnRace).performClick();

        // With no saved profile the update signs in again with the saved SSO data and is retried.
        SavedData.saveProfile(activity, null);
        activity.findViewById(R.id.btnUpdate).performClick();
        waitForAlert("Update success.");

        // A failed-status reply makes the screen show the reply's msg text as the alert.
        replyWith("{\"status\":\"failed\",\"code\":\"901\",\"msg\":\"Mobile number is not valid\",\"data\":null}");
        activity.findViewById(R.id.btnUpdate).performClick();
        waitForAlert("Mobile number is not valid");
    }
}

/*
 * Drives sign-up through the real screens against the stub server, then checks both the stored
 * user row and the session values the app saves. fromLogin opens SignUpActivity the way the login
 * screen does, so the chosen type travels in the intent, and fill sets the text fields before
 * signup_btn is tapped. Success is detected by waiting for the sign-up activity to finish;
 * failures are read from the latest toast. The tests cover a business sign-up followed by a fresh
 * login, a Facebook-prefilled customer sign-up, field checks ending in a duplicate-email refusal,
 * and the terms page for each type.
 */
package com.ixnovik.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ixnovik.Activity.Business.BusinessDashBoardActivity;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.StandardMessages;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job A5 (sign up as a business or a customer, also after an unknown Facebook login) and D6 (terms page). */
public class SignUpTest extends ServerTest {

    /**
     * Starts at the login screen and taps sign-up, returning the started intent so the sign-up
     * screen receives whatever extras the login screen passes on.
     */
    private Intent fromLogin(String selectType) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("selectType", selectType)).setup().get();
        login.findViewById(R.id.signUp_tv).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void type(SignUpActivity signUp, int id, String text) {
        ((EditText) signUp.findViewById(id)).setText(text);
    }

    /**
     * The mobile number is the same in every call; only name, email and the two passwords vary.
     */
    private static void fill(SignUpActivity signUp, String name, String email, String password, String confirm) {
        type(signUp, R.id.name_et, name);
        type(signUp, R.id.email_et, email);
        type(signUp, R.id.mobile_et, "5551234567");
        type(signUp, R.id.password_et, password);
        type(signUp, R.id.confirm_password_et, confirm);
    }

    /**
     * Reads a value the app stored in its global settings, where the signed-in session is kept.
     */
    private static String pref(String key) {
        return CommonUtility.getGlobalString(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void businessSignsUpAndThenLogsIn() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, fromLogin("business")).setup().get();
        fill(signUp, "Bo Barber", "bo@example.com", "secret1", "secret1");
        ((RadioButton) signUp.findViewById(R.id.nail_rb)).setChecked(true);
        ((CheckBox) signUp.findViewById(R.id.terms_cb)).setChecked(true);
        // The request is asynchronous; the activity finishing is the only sign of success waited
        // for.
        signUp.findViewById(R.id.signup_btn).performClick();
        waitFor(signUp::isFinishing);

        assertEquals(BusinessDashBoardActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> user = server.store.find("users", "email", "bo@example.com");
        assertEquals("business", user.get("user_type"));
        // Checking nail_rb stores the business type "nail_stylist".
        assertEquals("nail_stylist", user.get("business_type"));
        assertEquals("5551234567", user.get("mobile"));
        // A business sign-up also creates a businesses row for the new user.
        assertNotNull(server.store.find("businesses", "user_id", user.get("user_id")));
        // Sign-up leaves the new user signed in, with id and token saved.
        assertEquals(user.get("user_id"), pref("user_id"));
        assertEquals(user.get("mobile_auth_token"), pref("mobile_auth_token"));

        // Clearing the settings forces the login below to save the session again, so its result
        // proves the stored password works.
        CommonUtility.clear(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("selectType", "business")).setup().get();
        ((EditText) login.findViewById(R.id.login_name_et)).setText("bo@example.com");
        ((EditText) login.findViewById(R.id.login_password_et)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        assertEquals(user.get("user_id"), pref("user_id"));
    }

    @Test
    public void unknownFacebookUserSignsUpAsCustomerWithoutPassword() {
        // Extras stand for a Facebook login that matched no account: name and email arrive
        // prefilled and the account is tied to fb_id.
        Intent prefilled = new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class).putExtra("selectType", "customer")
                .putExtra("type", "facebook").putExtra("fb_id", "888").putExtra("name", "Fay Book")
                .putExtra("email", "fay@example.com").putExtra("image", "http://graph.facebook.com/888/picture?type=large");
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, prefilled).setup().get();
        assertEquals("Fay Book", ((EditText) signUp.findViewById(R.id.name_et)).getText().toString());
        assertEquals("fay@example.com", ((EditText) signUp.findViewById(R.id.email_et)).getText().toString());
        // A Facebook sign-up asks for no password, and a customer is never asked for a business
        // type.
        assertEquals(View.GONE, signUp.findViewById(R.id.password_et).getVisibility());
        assertEquals(View.GONE, signUp.findViewById(R.id.business_type_ll).getVisibility());

        type(signUp, R.id.mobile_et, "5551234567");
        ((CheckBox) signUp.findViewById(R.id.terms_cb)).setChecked(true);
        signUp.findViewById(R.id.signup_btn).performClick();
        waitFor(signUp::isFinishing);

        assertEquals(CustomerDashBoardActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> user = server.store.find("users", "fb_id", "888");
        assertEquals("customer", user.get("user_type"));
        assertEquals("facebook", user.get("login_type"));
        // The user is stored with an empty password and the Facebook login type.
        assertEquals("", user.get("password"));
        assertEquals("facebook", pref("login_type"));
        assertEquals("888", pref("fb_id"));
    }

    @Test
    public void signUpChecksFieldsAndRefusesRegisteredEmail() {
        // Registers a business whose email the form reuses below; the final refusal depends on it.
        signIn("business", "Bo Barber");
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, fromLogin("business")).setup().get();
        // Each row gives name, confirm password and the toast expected. Each fixes the previous
        // row's fault so validation reaches the next check: empty name, then mismatched passwords,
        // then no business type chosen.
        String[][] mistakes = {{"", "secret1", StandardMessages.NAME},
                {"Bo", "secret2", "Password and confirm password do not match"}, {"Bo", "secret1", "Please select type"}};
        for (String[] mistake : mistakes) {
            fill(signUp, mistake[0], "bo.barber@example.com", "secret1", mistake[1]);
            signUp.findViewById(R.id.signup_btn).performClick();
            assertEquals(mistake[2], ShadowToast.getTextOfLatestToast());
        }
        ((RadioButton) signUp.findViewById(R.id.barber_rb)).setChecked(true);
        // The type is chosen now but the terms are still unchecked.
        signUp.findViewById(R.id.signup_btn).performClick();
        assertEquals("Please accept the terms and conditions", ShadowToast.getTextOfLatestToast());

        ((CheckBox) signUp.findViewById(R.id.terms_cb)).setChecked(true);
        signUp.findViewById(R.id.signup_btn).performClick();
        // All local checks pass here; the refusal comes from the server because the email is
        // taken.
        waitFor(() -> "This email address is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signUp.isFinishing());
        // Still one user: the refused sign-up must not add a row.
        assertEquals(1, server.store.rows("users").size());
    }

    @Test
    public void termsLinkLoadsTheTermsPageOfTheChosenType() throws Exception {
        for (String type : new String[] {"business", "customer"}) {
            SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, fromLogin(type)).setup().get();
            signUp.findViewById(R.id.terms_tv).performClick();
            Intent next = shadowOf(signUp).getNextStartedActivity();
            assertEquals(TermsOfConditionsActivity.class.getName(), next.getComponent().getClassName());
            TermsOfConditionsActivity terms = Robolectric.buildActivity(TermsOfConditionsActivity.class, next).setup().get();

            String url = shadowOf((WebView) terms.findViewById(R.id.wvTermsOfCondition)).getLastLoadedUrl();
            // The terms URL is the server base followed by the chosen type and "_term_condition".
            assertEquals(server.url() + type + "_term_condition", url);
            try (InputStream page = new URL(url).openStream()) {
                // The "\\A" delimiter makes the scanner return the whole page as one token.
                String html = new Scanner(page, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
                assertTrue(html.contains(type.equals("business") ? "for businesses" : "for customers"));
            }
        }
    }
}

/*
 * Tests of the contact form, opened from the customer drawer and from the guest drawer. A
 * signed-in customer's name, email and phone are prefilled; a guest's form starts empty. Each
 * submit's result is read from the latest toast. A successful send is detected by cleared fields,
 * after which the stub server's help_messages table is checked. One test walks through the checks
 * in order and ends with a rejected token signing the user out.
 */
package com.ixnovik.fragment.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.Activity.Customer.GuestDashBoardActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.StandardMessages;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs C23 (contact us from the customer drawer) and G3 (the same as a guest). */
public class HelpFragmentTest extends CustomerScreenTest {

    /**
     * A failed check shows its toast at once, so the returned text is that check's message. After
     * a sent message, the toast comes later.
     */
    private static String submit(View form) {
        form.findViewById(R.id.submit_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void customerSendsAMessageWithThePrefilledDetails() {
        Map<String, String> me = signIn("customer", "Cy Client");
        CustomerDashBoardActivity dashboard = openFromDrawer(R.id.nav_help);
        // The form's fragment may not be attached yet when the drawer action returns, so the test
        // waits for its button.
        waitFor(() -> dashboard.findViewById(R.id.submit_btn) != null);
        View form = dashboard.findViewById(R.id.container_body);
        assertEquals("Cy Client", text(form, R.id.name_et));
        assertEquals("cy.client@example.com", text(form, R.id.email_et));
        assertEquals("5550100", text(form, R.id.mobile_number_et));

        set(form, R.id.mobile_number_et, "5550100200");
        set(form, R.id.subject_et, "Refund");
        set(form, R.id.message_et, "My booking was cancelled.");
        submit(form);
        // The subject is cleared only after the server accepts the message, so an empty subject
        // shows the reply was handled.
        waitFor(() -> text(form, R.id.subject_et).isEmpty());

        Map<String, String> message = server.store.find("help_messages", "user_id", me.get("user_id"));
        assertEquals("Refund", message.get("subject"));
        assertEquals("My booking was cancelled.", message.get("message"));
        // The message stores the edited number, not the profile's.
        assertEquals("5550100200", message.get("mobile"));
        assertEquals("", text(form, R.id.message_et));
        // For a signed-in customer, the name stays filled while subject and message are cleared.
        // The guest test shows the name cleared too.
        assertEquals("Cy Client", text(form, R.id.name_et));
        assertEquals("Thank you for contacting us, we will get back to you soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formIsCheckedAndAStaleSessionSignsOut() {
        signIn("customer", "Cy Client");
        CustomerDashBoardActivity dashboard = openFromDrawer(R.id.nav_help);
        waitFor(() -> dashboard.findViewById(R.id.submit_btn) != null);
        View form = dashboard.findViewById(R.id.container_body);
        set(form, R.id.name_et, " ");
        // A single space still counts as no name.
        assertEquals(StandardMessages.NAME, submit(form));
        set(form, R.id.name_et, "Cy Client");
        set(form, R.id.email_et, "cy-at-example");
        assertEquals(StandardMessages.INVALIDEMAIL, submit(form));
        set(form, R.id.email_et, "cy@example.com");
        // The prefilled 7-digit phone fails the phone check, so it is replaced before the subject
        // check can be reached.
        assertEquals(StandardMessages.PHONENO_Valid, submit(form));
        set(form, R.id.mobile_number_et, "5550100200");
        assertEquals("Please enter subject.", submit(form));
        set(form, R.id.subject_et, "Refund");
        assertEquals("Please enter message.", submit(form));
        set(form, R.id.message_et, "When?");

        // With a valid form and a token the server rejects, submit signs out instead of storing
        // the message.
        CommonUtility.setGlobalString(RuntimeEnvironment.getApplication(), "mobile_auth_token", "stale");
        submit(form);
        waitFor(dashboard::isFinishing);
        assertEquals(SelectTypeActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // The rejected submit left no row in help_messages.
        assertTrue(server.store.rows("help_messages").isEmpty());
    }

    @Test
    public void guestFillsTheEmptyFormAndItIsClearedAfterSending() {
        GuestDashBoardActivity guest = Robolectric.buildActivity(GuestDashBoardActivity.class).setup().get();
        ((NavigationView) guest.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_help, 0);
        waitFor(() -> guest.findViewById(R.id.submit_btn) != null);
        View form = guest.findViewById(R.id.container_body);
        assertEquals("", text(form, R.id.name_et));
        // An empty guest form fails first on the name.
        assertEquals(StandardMessages.NAME, submit(form));

        set(form, R.id.name_et, "Gail Guest");
        set(form, R.id.email_et, "gail@example.com");
        set(form, R.id.mobile_number_et, "5550100300");
        set(form, R.id.subject_et, "Sign up");
        set(form, R.id.message_et, "Can I book without an account?");
        submit(form);
        waitFor(() -> text(form, R.id.name_et).isEmpty());

        Map<String, String> message = server.store.find("help_messages", "email", "gail@example.com");
        // A guest's message is stored with an empty user_id, and it is found by email instead.
        assertEquals("", message.get("user_id"));
        assertEquals("Gail Guest", message.get("name"));
        assertEquals("Sign up", message.get("subject"));
        assertEquals("", text(form, R.id.email_et));
        assertEquals("", text(form, R.id.message_et));
    }
}

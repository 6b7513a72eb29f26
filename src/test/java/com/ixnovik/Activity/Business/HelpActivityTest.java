/*
 * Robolectric tests of the business support form against the stub server. The first test opens the
 * form from the business dashboard and checks that name and email are prefilled from the signed-in
 * user. It submits and checks the stored help_messages row, the cleared subject and message
 * fields, the kept name and the thank-you toast. The second test steps through the form checks in
 * order: mobile, subject, message, then email. It then submits with a stale session token and
 * expects the screen to finish, open SelectTypeActivity and store no message.
 */
package com.ixnovik.Activity.Business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.StandardMessages;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job B40: a business user writes to support. */
public class HelpActivityTest extends AccountScreenTest {

    @Test
    public void messageIsStoredAndTheFormCleared() {
        Map<String, String> user = signIn("business", "Ann Barber");
        BusinessDashBoardActivity dashboard = Robolectric.buildActivity(BusinessDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.help_tv).performClick();
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        assertEquals("Ann Barber", text(screen, R.id.name_et));
        assertEquals("ann.barber@example.com", text(screen, R.id.email_et));

        set(screen, R.id.mobile_number_et, "5550100200");
        set(screen, R.id.subject_et, "Payouts");
        set(screen, R.id.message_et, "When are payouts made?");
        screen.findViewById(R.id.submit_btn).performClick();
        // The subject field is cleared only after a successful reply, so the store is read once it
        // is empty.
        waitFor(() -> text(screen, R.id.subject_et).isEmpty());

        Map<String, String> message = server.store.find("help_messages", "user_id", user.get("user_id"));
        assertEquals("Payouts", message.get("subject"));
        assertEquals("When are payouts made?", message.get("message"));
        assertEquals("5550100200", message.get("mobile"));
        assertEquals("", text(screen, R.id.message_et));
        // Only subject and message are cleared; the prefilled name stays in place.
        assertEquals("Ann Barber", text(screen, R.id.name_et));
        assertEquals("Thank you for contacting us, we will get back to you soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formIsCheckedAndAStaleSessionSignsOut() {
        signIn("business", "Ann Barber");
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The stored mobile has only 7 digits.
        assertEquals(StandardMessages.PHONENO_Valid, submit(screen));
        set(screen, R.id.mobile_number_et, "5550100200");
        // Each submit stops at its first failing check, so setting one field reveals the next
        // message.
        assertEquals("Please enter subject.", submit(screen));
        set(screen, R.id.subject_et, "Payouts");
        assertEquals("Please enter message.", submit(screen));
        set(screen, R.id.message_et, "When?");
        set(screen, R.id.email_et, "ann-at-example");
        assertEquals(StandardMessages.INVALIDEMAIL, submit(screen));
        set(screen, R.id.email_et, "ann@example.com");

        // A token the server does not know makes the next request fail its session check.
        CommonUtility.setGlobalString(RuntimeEnvironment.getApplication(), "mobile_auth_token", "stale");
        submit(screen);
        // A rejected session finishes the screen and sends the user to the type selection screen.
        waitFor(screen::isFinishing);
        assertEquals(SelectTypeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The rejected request wrote nothing to help_messages.
        assertTrue(server.store.rows("help_messages").isEmpty());
    }

    /**
     * The method returns the newest toast text. A click that shows no toast returns the previous
     * one, so callers compare against the message expected for that step.
     */
    private static String submit(HelpActivity screen) {
        screen.findViewById(R.id.submit_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}

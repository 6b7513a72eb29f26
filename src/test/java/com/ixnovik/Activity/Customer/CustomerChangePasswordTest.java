/*
 * Drives the customer's password change through the screens and the stub server. The edit-profile
 * screen passes the password it loaded to the change-password activity as the "password" extra.
 * The activity checks the three fields in a fixed order, one toast per failed rule, and only sends
 * a request once all of them pass. The map from signIn is the server's record, so reading its
 * "password" shows whether the server stored the change.
 */
package com.ixnovik.Activity.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixnovik.R;
import com.ixnovik.Utils.StandardMessages;
import com.ixnovik.fragment.Customer.CustomerScreenTest;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job C25: the customer changes the password from the edit profile screen. */
public class CustomerChangePasswordTest extends CustomerScreenTest {

    /**
     * Fills the current, new and confirm fields, taps the button and returns the newest toast;
     * local checks toast at once, while a server reply arrives later and has to be waited for.
     */
    private static String change(CustomerChangePasswordActivity screen, String current, String password, String confirm) {
        ((TextView) screen.findViewById(R.id.existing_password_et)).setText(current);
        ((TextView) screen.findViewById(R.id.password_et)).setText(password);
        ((TextView) screen.findViewById(R.id.confirm_password_et)).setText(confirm);
        screen.findViewById(R.id.tvChangePassword).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newPasswordIsStored() {
        Map<String, String> me = signIn("customer", "Cy Client");
        CustomerDashBoardActivity dashboard = openFromDrawer(R.id.nav_edit_profile);
        // The profile loads asynchronously; the name field being filled shows the reply arrived,
        // and only then does the button pass the loaded password on.
        waitFor(() -> dashboard.findViewById(R.id.name_et) != null
                && ((TextView) dashboard.findViewById(R.id.name_et)).length() > 0);
        dashboard.findViewById(R.id.changePassword_btn).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("secret1", next.getStringExtra("password"));
        CustomerChangePasswordActivity screen = Robolectric.buildActivity(CustomerChangePasswordActivity.class, next).setup().get();

        // Current matches the "secret1" extra, the new password is 8 characters and the
        // confirmation matches, so every local rule passes and the request is sent.
        change(screen, "secret1", "newpass7", "newpass7");
        waitFor(screen::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass7", me.get("password"));
    }

    @Test
    public void passwordsAreCheckedBeforeAndBySending() {
        Map<String, String> me = signIn("customer", "Cy Client");
        // As CustomerEditProfileFragment passes the password the server gave it.
        CustomerChangePasswordActivity screen = Robolectric.buildActivity(CustomerChangePasswordActivity.class,
                new Intent().putExtra("password", "secret1")).setup().get();
        // Each call breaks one rule and leaves the earlier fields valid, so the toasts show the
        // order of checks: "new7" fails only the 6-character minimum.
        assertEquals("Please enter current password", change(screen, "", "newpass7", "newpass7"));
        assertEquals("Current password is incorrect", change(screen, "secret2", "newpass7", "newpass7"));
        assertEquals("Please enter new password", change(screen, "secret1", "", ""));
        assertEquals("New password must have min 6 characters", change(screen, "secret1", "new7", "new7"));
        assertEquals(StandardMessages.CONFIRMPASSWORD, change(screen, "secret1", "newpass7", ""));
        assertEquals(StandardMessages.INVALIDNEWPASSWORD, change(screen, "secret1", "newpass7", "newpass8"));

        // The password changed elsewhere since the profile was loaded: the server refuses.
        me.put("password", "other12");
        // The local check still passes against the stale "secret1" extra, so only the server's
        // comparison with "other12" can refuse it.
        change(screen, "secret1", "newpass7", "newpass7");
        // Six toasts came from the local checks above, so the seventh is the server's reply.
        waitFor(() -> ShadowToast.shownToastCount() == 7);
        assertEquals("Current password is incorrect", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("other12", me.get("password"));
    }
}

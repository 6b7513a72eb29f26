/*
 * Drives a business user's password change against the stub server. The profile screen opens the
 * change screen, the new password is sent and stored, and a fresh login with it reaches the
 * business dashboard. A second test checks the four local validations in turn, then a server
 * refusal when the stored password no longer matches the one the screen was handed.
 */
package com.ixnovik.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.Activity.Business.BusinessDashBoardActivity;
import com.ixnovik.Activity.Business.EditProfileActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.Utils.StandardMessages;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job B4: a business user changes the password from the personal profile. */
public class ChangePasswordTest extends ServerTest {

    @Test
    public void newPasswordLogsIn() {
        // The assertion on "password" reads this same map after the change, so it expects the map
        // to follow the server's user row.
        Map<String, String> user = signIn("business", "Ann Barber");
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // The button is clicked only once the profile has loaded its data, so the change screen
        // starts with what the profile got from the server.
        waitFor(() -> profile.findViewById(R.id.changePassword_btn).getVisibility() == View.VISIBLE
                && ((TextView) profile.findViewById(R.id.name_et)).length() > 0);
        profile.findViewById(R.id.changePassword_btn).performClick();
        // Robolectric records the started intent but does not launch it, so the change screen is
        // built here from that intent.
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        change(screen, "secret1", "newpass7", "newpass7");
        // The change goes through the server, so the screen finishes only after the answer
        // arrives.
        waitFor(screen::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass7", user.get("password"));

        // The login type comes in as the selectType extra, and only the new password is entered,
        // so reaching the dashboard shows it replaced the old one.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("selectType", "business")).setup().get();
        ((TextView) login.findViewById(R.id.login_name_et)).setText(user.get("email"));
        ((TextView) login.findViewById(R.id.login_password_et)).setText("newpass7");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        assertEquals(BusinessDashBoardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordsAreCheckedBeforeAndBySending() {
        Map<String, String> user = signIn("business", "Ann Barber");
        // As EditProfileActivity passes the password the server gave it.
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent().putExtra("password", "secret1")).setup().get();
        assertEquals("Please enter current password", change(screen, "", "newpass7", "newpass7"));
        assertEquals("Current password is incorrect", change(screen, "secret2", "newpass7", "newpass7"));
        assertEquals(" new password must have min 6 characters", change(screen, "secret1", "new7", "new7"));
        assertEquals(StandardMessages.INVALIDNEWPASSWORD, change(screen, "secret1", "newpass7", "newpass8"));

        // The password changed elsewhere since the profile was loaded: the server refuses.
        user.put("password", "other12");
        change(screen, "secret1", "newpass7", "newpass7");
        // Each of the four checks above showed its own toast, so the server's refusal is the
        // fifth; the count tells it apart from the same message the second check already showed.
        waitFor(() -> "Current password is incorrect".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 5);
        // After the refusal the screen stays open and the stored password is left as it was.
        assertFalse(screen.isFinishing());
        assertEquals("other12", user.get("password"));
    }

    /**
     * Fills the three fields, taps the change button and returns the newest toast text, which for
     * the local checks is the message they raise at once.
     */
    private static String change(ChangePasswordActivity screen, String current, String password, String confirm) {
        ((TextView) screen.findViewById(R.id.existing_password_et)).setText(current);
        ((TextView) screen.findViewById(R.id.password_et)).setText(password);
        ((TextView) screen.findViewById(R.id.confirm_password_et)).setText(confirm);
        screen.findViewById(R.id.tvChangePassword).performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}

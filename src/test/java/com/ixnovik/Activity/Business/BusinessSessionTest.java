/*
 * Covers two ways a business session ends: logging out from the profile dashboard, and a call made
 * with a token the server no longer holds. Both must land on the type-choice screen with the task
 * cleared and with user_id and mobile_auth_token blanked in the device's global strings.
 * assertBackAtTypeChoice holds those shared checks.
 */
package com.ixnovik.Activity.Business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.Utils.CommonUtility;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs A8 (business log out) and O2 (a call answered with status 4 ends the session on the device). */
public class BusinessSessionTest extends ServerTest {

    private static void assertBackAtTypeChoice(Intent next) {
        assertEquals(SelectTypeActivity.class.getName(), next.getComponent().getClassName());
        // Tests the CLEAR_TASK bit on its own, so other flags on the intent do not matter.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", CommonUtility.getGlobalString(RuntimeEnvironment.getApplication(), "user_id"));
        assertEquals("", CommonUtility.getGlobalString(RuntimeEnvironment.getApplication(), "mobile_auth_token"));
    }

    @Test
    public void logoutEndsServerSessionAndClearsDevice() {
        Map<String, String> user = signIn("business", "Bo Barber");
        ProfileDashBoardActivity profile = Robolectric.setupActivity(ProfileDashBoardActivity.class);
        // Stores a chat message in the local database first, so the test can show that logout
        // deletes the local chat history.
        profile.dataHelper.insertMessage("1", "7", user.get("user_id"), "Is 3 pm free?", "2026-01-02 10:00:00", "", "Ann", "", "Bo");

        profile.findViewById(R.id.logout_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(profile::isFinishing);

        assertBackAtTypeChoice(shadowOf(profile).getNextStartedActivity());
        assertTrue(profile.dataHelper.getAllUserChatListHistory(user.get("user_id")).isEmpty());
        // user is the server's own row, so these checks show that the server cleared the token and
        // the device id.
        assertEquals("", user.get("mobile_auth_token"));
        assertEquals("", user.get("device_id"));
    }

    @Test
    public void sessionEndedElsewhereSendsUserBackToTypeChoice() {
        Map<String, String> user = signIn("business", "Bo Barber");
        // The account logged in on another device, which got a new token.
        user.put("mobile_auth_token", server.store.newToken());
        ProfileDashBoardActivity profile = Robolectric.setupActivity(ProfileDashBoardActivity.class);
        profile.findViewById(R.id.edit_profile_tv).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, next).setup().get();
        // Edit Profile's first call is refused. The toast and the return to type choice follow
        // from that refusal.
        waitFor(edit::isFinishing);

        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertBackAtTypeChoice(shadowOf(edit).getNextStartedActivity());
    }
}

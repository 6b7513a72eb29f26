/*
 * Checks that logging out from the customer drawer clears the session in three places: the token
 * on the server, the token on the device and the locally stored chat history. The dashboard is
 * opened after signIn, the logout item is triggered from the navigation menu and the confirm
 * dialog's positive button is pressed; the dashboard then finishes and starts the user-type
 * selection screen.
 */
package com.ixnovik.Activity.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.Utils.CommonUtility;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job A8 (customer log out from the drawer). */
public class CustomerLogoutTest extends ServerTest {

    @Test
    public void drawerLogoutEndsServerSessionAndClearsDevice() {
        Map<String, String> user = signIn("customer", "Cy Client");
        CustomerDashBoardActivity dashboard = Robolectric.setupActivity(CustomerDashBoardActivity.class);
        // A chat row is stored first, so the empty history checked afterwards shows that logout
        // deleted it.
        dashboard.dataHelper.insertMessage("1", user.get("user_id"), "9", "Is 3 pm free?", "2026-01-02 10:00:00", "", "Cy", "", "Bo");

        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout waits on a server round trip, so the dashboard finishes only after the reply.
        waitFor(dashboard::isFinishing);

        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SelectTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", CommonUtility.getGlobalString(RuntimeEnvironment.getApplication(), "mobile_auth_token"));
        assertTrue(dashboard.dataHelper.getAllUserChatListHistory(user.get("user_id")).isEmpty());
        // An empty token in the server's user record shows the server ended the session, not just
        // the device.
        assertEquals("", user.get("mobile_auth_token"));
    }
}

/*
 * Tests DashBoardActivity under Robolectric with a signed-in business session. One test checks the
 * drawer header name and the drawer logout, which clears the local and server session and reopens
 * the type choice. The other checks the title chosen by the "intentOn" extra.
 */
package com.ixnovik.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.Utils.CommonUtility;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job D1: the older dashboard (nothing in the app opens it), started with the extras it reads. */
public class DashBoardTest extends ServerTest {

    @Test
    public void dashboardShowsTheUserAndLogsOutFromTheDrawer() {
        Map<String, String> user = signIn("business", "Ann Barber");
        // Built with no intent extras, so the default screen is shown.
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        assertEquals("Ann Barber", ((TextView) drawer.getHeaderView(0).findViewById(R.id.txt_editprofile)).getText().toString());

        // performIdentifierAction selects the logout item as a tap would. Logout first asks for
        // confirmation, and the positive button confirms it.
        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity finishes only after the server replies to the logout, so the test waits.
        waitFor(dashboard::isFinishing);
        assertEquals(SelectTypeActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", CommonUtility.getGlobalString(RuntimeEnvironment.getApplication(), "user_id"));
        // The map returned by signIn is the stored user row, so a blank token shows that the
        // server cleared it.
        assertEquals("", user.get("mobile_auth_token"));
    }

    @Test
    public void intentOnExtraSetsTheTitle() {
        signIn("business", "Ann Barber");
        assertEquals("Notification", titleWhenStartedWith("notificationFragment"));
        assertEquals("Live Chat", titleWhenStartedWith("chatFragment"));
    }

    private static String titleWhenStartedWith(String intentOn) {
        // The "intentOn" value picks the fragment, and the title follows from it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class).putExtra("intentOn", intentOn);
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, intent).setup().get();
        return ((TextView) dashboard.findViewById(R.id.title1)).getText().toString();
    }
}

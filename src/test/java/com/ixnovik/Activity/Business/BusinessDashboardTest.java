/*
 * Signs in as a business, builds the business dashboard, then clicks each tile and checks which
 * activity the resulting intent names. It does the same for the profile dashboard. Every check
 * goes through assertOpens, which clicks a view and reads the next started activity from the
 * Robolectric shadow. That read removes the intent from the shadow's queue, so each check sees
 * only what its own click started.
 */
package com.ixnovik.Activity.Business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.chatting.BusinessChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The business dashboard after a login, and the profile dashboard it leads to. */
public class BusinessDashboardTest extends ServerTest {

    @Test
    public void dashboardTilesOpenTheirScreens() {
        // Sign in before building the activity, so that setup() runs with the business account
        // already in place.
        signIn("business", "Ann Barber");
        BusinessDashBoardActivity dashboard = Robolectric.buildActivity(BusinessDashBoardActivity.class).setup().get();
        // No photo yet: the text tile shows instead of the avatar.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.profile_tv).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.profile_layout).getVisibility());
        assertOpens(dashboard, R.id.profile_tv, ProfileDashBoardActivity.class);
        assertOpens(dashboard, R.id.appointment_tv, AppointmentDashBoardActivity.class);
        assertOpens(dashboard, R.id.services_tv, ServicesDashBoardActivity.class);
        assertOpens(dashboard, R.id.customer_tv, CustDashBoardActivity.class);
        assertOpens(dashboard, R.id.my_payment_history_tv, PaymentHistoryActivity.class);
        assertOpens(dashboard, R.id.help_tv, HelpActivity.class);
        assertOpens(dashboard, R.id.my_walk_in_tv, MyWalkInActivity.class);
        // Chat and notifications finish the dashboard.
        assertOpens(dashboard, R.id.chat_tv, BusinessChatActivity.class);
        // finish() only marks the activity as finishing. Its views still respond, so the
        // notification tile can still be clicked below.
        assertTrue(dashboard.isFinishing());
        assertOpens(dashboard, R.id.notification_img, NotificationActivity.class);

        // The profile dashboard is built directly, not from the intent captured for profile_tv, so
        // it starts without any extras.
        ProfileDashBoardActivity profile = Robolectric.buildActivity(ProfileDashBoardActivity.class).setup().get();
        assertOpens(profile, R.id.business_profile_tv, BusinessProfileActivity.class);
        assertOpens(profile, R.id.my_gallery_tv, GalleryActivity.class);
        assertOpens(profile, R.id.edit_profile_tv, EditProfileActivity.class);
    }

    /**
     * Fails if the click started no activity, because getNextStartedActivity then returns null and
     * reading its component throws. It also fails if the click started a different class than
     * screen.
     */
    private static void assertOpens(Activity from, int tile, Class<? extends Activity> screen) {
        from.findViewById(tile).performClick();
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}

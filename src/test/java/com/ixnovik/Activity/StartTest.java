/*
 * Covers the first screens: the three-page intro, the business or customer choice that opens
 * login, and the version check that shows an update dialog. Each test builds activities with
 * Robolectric and reads the intent they start or the views they show. The version test edits the
 * stub server's app_version row between runs and waits for the dialog the check opens.
 */
package com.ixnovik.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ixnovik.R;
import com.ixnovik.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs A1 (intro), A2 (choose business or customer) and O1 (app version check). */
public class StartTest extends ServerTest {

    @Test
    public void introShowsThreePagesAndSkipOpensTypeChoice() {
        IntroductionActivity intro = Robolectric.setupActivity(IntroductionActivity.class);
        ViewPager pager = intro.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());

        // The arrow moves one page forward.
        intro.findViewById(R.id.arrow_img).performClick();
        assertEquals(1, pager.getCurrentItem());

        intro.findViewById(R.id.skip_tv).performClick();
        assertEquals(SelectTypeActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Skip both opens the type choice and closes the intro.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void customerLoginShowsGuestButtonAndBusinessLoginHidesIt() {
        // Only the customer login offers the guest button.
        assertEquals(View.VISIBLE, loginAfterChoosing(R.id.customer_tv).findViewById(R.id.guest_btn).getVisibility());
        assertEquals(View.GONE, loginAfterChoosing(R.id.business_tv).findViewById(R.id.guest_btn).getVisibility());
    }

    private LoginActivity loginAfterChoosing(int typeId) {
        SelectTypeActivity select = Robolectric.setupActivity(SelectTypeActivity.class);
        select.findViewById(typeId).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    @Test
    public void newerVersionShowsUpdateDialogDismissibleOnlyWhenOptional() {
        // Raising the server's app_version to "2" makes the check offer an update; without
        // force_update the no button is shown.
        server.store.find("app_version", "type", "1").put("app_version", "2");
        assertEquals(View.VISIBLE, updateDialogButton(R.id.no_btn));

        // With force_update set the no button is hidden, so the update cannot be dismissed.
        server.store.find("app_version", "type", "1").put("force_update", "1");
        assertEquals(View.GONE, updateDialogButton(R.id.no_btn));
    }

    private int updateDialogButton(int buttonId) {
        // Clears the last dialog so the wait below cannot be satisfied by the previous call's
        // dialog.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(SelectTypeActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        View button = dialog.findViewById(buttonId);
        assertNotNull(button);
        return button.getVisibility();
    }
}

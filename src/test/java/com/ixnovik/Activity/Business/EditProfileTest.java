/*
 * Robolectric tests of the business profile edit screen, run against the stub server. Each test
 * signs in a business user and opens the screen through openLoaded, which waits until the server's
 * profile has filled the form. The test then drives the fields and buttons. The first test saves
 * edits and checks three things: the user's row, the global strings kept through CommonUtility,
 * and the dashboard's photo view. The second steps through the save checks one failure at a time.
 * The third shows that a camera photo that cannot be written to storage leaves picturePath empty.
 */
package com.ixnovik.Activity.Business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.StandardMessages;

import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job B3: the business user's personal profile, business type and photo. */
public class EditProfileTest extends AccountScreenTest {

    @Test
    public void profileIsLoadedEditedAndSaved() throws Exception {
        // The map returned here is read again after the save, and the assertions expect it to hold
        // the saved values, so it tracks the server's stored row for this user.
        Map<String, String> user = signIn("business", "Ann Barber");
        EditProfileActivity screen = openLoaded();
        // Both values come from the signed-in user's stored row, which confirms the form was
        // filled from the server before any edit.
        assertEquals("ann.barber@example.com", text(screen, R.id.email_et));
        assertEquals("5550100", text(screen, R.id.phone_et));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.changePassword_btn).getVisibility());

        set(screen, R.id.name_et, "Ann Cutter");
        set(screen, R.id.email_et, "ann@cuts.example");
        set(screen, R.id.phone_et, "5550123456");
        // Clicking the nail option is the only thing that sets the type, and the saved row must
        // then hold nail_stylist.
        screen.findViewById(R.id.nail_btn).performClick();
        // The library pick supplies the photo that the save uploads; the stored user_image must
        // then be a relative path under uploads/.
        chooseFromLibrary(screen, screen.findViewById(R.id.camera_img));
        screen.findViewById(R.id.save_btn).performClick();
        // The save runs asynchronously, and its success toast marks the reply as handled, so the
        // reads below see the final state.
        waitFor(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Ann Cutter", user.get("name"));
        assertEquals("ann@cuts.example", user.get("email"));
        assertEquals("5550123456", user.get("mobile"));
        assertEquals("nail_stylist", user.get("business_type"));
        assertTrue(user.get("user_image").startsWith("uploads/"));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("Ann Cutter", CommonUtility.getGlobalString(app, "name"));
        assertEquals("nail_stylist", CommonUtility.getGlobalString(app, "business_type"));
        // The token kept on the device must still equal the one in the user's row, so the session
        // carries on after the edit.
        assertEquals(user.get("mobile_auth_token"), CommonUtility.getGlobalString(app, "mobile_auth_token"));
        // The locally kept image is a full URL, the server's base URL followed by the relative
        // path stored in the row.
        assertEquals(server.url() + user.get("user_image"), CommonUtility.getGlobalString(app, "user_image"));

        // The dashboard now shows the photo in place of the text tile.
        BusinessDashBoardActivity dashboard = Robolectric.buildActivity(BusinessDashBoardActivity.class).setup().get();
        // The dashboard is built after the save, so it reads the new stored image and picks the
        // photo layout.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.profile_layout).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.profile_tv).getVisibility());
    }

    /**
     * Each save stops at the first failing check, so fixing one field exposes the next message in
     * order: name, email, phone, then type.
     */
    @Test
    public void saveChecksTheFields() {
        Map<String, String> user = signIn("business", "Ann Barber");
        // A blank stored type, together with no type button being clicked, is what lets the last
        // save fail on the type check.
        user.put("business_type", "");
        EditProfileActivity screen = openLoaded();
        set(screen, R.id.name_et, "");
        assertEquals(StandardMessages.NAME, save(screen));
        set(screen, R.id.name_et, "Ann Cutter");
        set(screen, R.id.email_et, "ann-at-cuts");
        assertEquals(StandardMessages.INVALIDEMAIL, save(screen));
        set(screen, R.id.email_et, "ann@cuts.example");
        // The phone still holds the stored 5550100, which has only seven digits and fails the
        // phone check.
        assertEquals(StandardMessages.PHONENO_Valid, save(screen));
        set(screen, R.id.phone_et, "");
        // No business type was stored and none was chosen.
        assertEquals("Please select type", save(screen));
        // None of the failed saves changed the server row; the name is still the one from sign-in.
        assertEquals("Ann Barber", user.get("name"));
    }

    @Test
    public void photoThatCannotBeWrittenIsNotKeptForTheSave() {
        signIn("business", "Ann Barber");
        EditProfileActivity screen = openLoaded();
        // External storage now points at a directory that does not exist, so writing the camera
        // bitmap to a file fails.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/nonexistent/storage"));
        // With these permissions granted, the camera path runs without stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.camera_img).performClick();
        // The first chooser item starts the activity whose result is answered just below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The result carries a 40 by 30 bitmap under the data extra, the form a camera thumbnail
        // comes back in.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // Because the file could not be written, no path is kept for the next save.
        assertEquals("", screen.picturePath);
    }

    /** Opens the screen from the profile dashboard and waits until the server's profile fills it. */
    private EditProfileActivity openLoaded() {
        ProfileDashBoardActivity dashboard = Robolectric.buildActivity(ProfileDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.edit_profile_tv).performClick();
        // The screen is built from the exact intent the dashboard started, so any extras that
        // intent carries reach it.
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // The name field is empty until the profile reply arrives, so a non-empty name marks the
        // screen as loaded.
        waitFor(() -> !text(screen, R.id.name_et).isEmpty());
        return screen;
    }
}

/*
 * Robolectric tests of the customer profile form against the stub server. Each test signs in,
 * opens the form from a drawer item or the header's edit button, and waits until the server's
 * profile has filled it. It then sets fields and taps save, reading each outcome from the latest
 * toast. The first test also attaches a photo through the camera icon's dialog. It then checks the
 * user map from signIn (read back after saving), the stored global strings and the drawer header.
 * The second test checks the order of the save checks and the hidden password button.
 */
package com.ixnovik.fragment.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.StandardMessages;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job C24: the customer edits the profile and photo, from the drawer or the drawer header. */
public class CustomerEditProfileTest extends CustomerScreenTest {

    /** Waits until the server's profile has filled the form and returns the form. */
    private View loadedForm(CustomerDashBoardActivity dashboard) {
        // The null check must come first: text() would throw while the fragment is not yet
        // inflated. A non-empty name is the sign that the profile reply has been applied.
        waitFor(() -> dashboard.findViewById(R.id.name_et) != null && !text(dashboard.findViewById(R.id.container_body), R.id.name_et).isEmpty());
        return dashboard.findViewById(R.id.container_body);
    }

    /**
     * Checks that fail show their toast at once, so the returned text is the check's message. A
     * successful save's toast comes only after the server replies, which is why the first test
     * waits for it instead.
     */
    private static String save(View form) {
        form.findViewById(R.id.save_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void profileIsLoadedEditedWithAPhotoAndSaved() throws Exception {
        Map<String, String> me = signIn("customer", "Cy Client");
        CustomerDashBoardActivity dashboard = openFromDrawer(R.id.nav_edit_profile);
        View form = loadedForm(dashboard);
        assertEquals("cy.client@example.com", text(form, R.id.email_et));
        assertEquals("5550100", text(form, R.id.phone_et));
        // This default account has the change-password button; the second test shows it hidden for
        // a Facebook account with no password.
        assertEquals(View.VISIBLE, form.findViewById(R.id.changePassword_btn).getVisibility());

        set(form, R.id.name_et, "Cyra Client");
        set(form, R.id.email_et, "cyra@example.com");
        set(form, R.id.phone_et, "5550123456");
        // The user grants the permissions, taps the camera icon, picks "Choose from Library" and a photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.camera_img).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Writes a real 40×30 PNG, so the picked file holds a readable image and not an empty
        // file.
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        ShadowActivity shadow = shadowOf(dashboard);
        // Delivers the gallery reply to the request the "Choose from Library" choice started, as
        // if the user had picked this file.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        save(form);
        waitFor(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Cyra Client", me.get("name"));
        assertEquals("cyra@example.com", me.get("email"));
        assertEquals("5550123456", me.get("mobile"));
        // The server keeps a relative path under "uploads/". The global string below joins it to
        // the server's base URL.
        assertTrue(me.get("user_image").startsWith("uploads/"));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("Cyra Client", CommonUtility.getGlobalString(app, "name"));
        // Saving leaves the stored session token equal to the server's token, so the session
        // survives the edit.
        assertEquals(me.get("mobile_auth_token"), CommonUtility.getGlobalString(app, "mobile_auth_token"));
        assertEquals(server.url() + me.get("user_image"), CommonUtility.getGlobalString(app, "user_image"));
        // The drawer header on the decor view is refreshed with the new name and email, without
        // reopening the dashboard.
        assertEquals("Cyra Client", text(dashboard.getWindow().getDecorView(), R.id.txt_editprofile));
        assertEquals("cyra@example.com", text(dashboard.getWindow().getDecorView(), R.id.email_tv));
    }

    @Test
    public void saveChecksTheFieldsAndAFacebookAccountWithoutPasswordHasNoPasswordButton() {
        Map<String, String> me = signIn("customer", "Cy Client");
        // Making the account a Facebook login with an empty password is what hides the
        // change-password button below.
        me.put("login_type", "facebook");
        me.put("password", "");
        // Built directly rather than through openFromDrawer, because this path opens the form from
        // the header's edit button.
        CustomerDashBoardActivity dashboard = Robolectric.buildActivity(CustomerDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.text_editprofile_btn).performClick();
        View form = loadedForm(dashboard);
        assertEquals(View.GONE, form.findViewById(R.id.changePassword_btn).getVisibility());

        // The stored phone has only 7 digits.
        assertEquals(StandardMessages.PHONENO_Valid, save(form));
        set(form, R.id.phone_et, "");
        set(form, R.id.name_et, "");
        // Checks run in the order name, email, phone. With the name and phone both empty, the name
        // message wins. With a bad email and an empty phone, the email message wins.
        assertEquals(StandardMessages.NAME, save(form));
        set(form, R.id.name_et, "Cyra Client");
        set(form, R.id.email_et, "cyra-at-example");
        assertEquals(StandardMessages.INVALIDEMAIL, save(form));
        set(form, R.id.email_et, "");
        assertEquals(StandardMessages.EMAIL, save(form));
        // None of the failed saves reached the server, so the stored name is still the original
        // one.
        assertEquals("Cy Client", me.get("name"));
    }
}

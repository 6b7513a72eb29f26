/*
 * Edits the business profile form, saves it, and then checks both the business row in the server's
 * store and a freshly reopened form. store.find hands back the row map itself. So puts made before
 * opening change what the server sends, and gets made after saving see what the server stored.
 * Other tests cover the field checks, the order of start and end time picks, an address from the
 * geocoder shadow, and a stale session. The helpers set, text, pickTime, chooseFromLibrary and
 * save come from AccountScreenTest.
 */
package com.ixnovik.Activity.Business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.fragment.Customer.DeviceLocation;
import com.ixnovik.stubserver.Store;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job B1: the business profile form, loaded from and saved to the server. */
public class BusinessProfileTest extends AccountScreenTest {

    @Test
    public void profileIsEditedSavedAndShownWhenReopened() throws Exception {
        Map<String, String> user = signIn("business", "Ann Barber");
        Map<String, String> business = server.store.find("businesses", "user_id", user.get("user_id"));
        String canada = server.store.insert("countries", "country_id", Store.row("country_name", "Canada")).get("country_id");
        // The country is set before loading, so the reopened address ends with "Canada".
        business.put("business_country", canada);
        BusinessProfileActivity screen = openLoaded();
        set(screen, R.id.business_name_et, "Ann's Cuts");
        set(screen, R.id.phone_et, "5550123456");
        set(screen, R.id.license_id_et, "LIC-42");
        set(screen, R.id.paypal_email_et, "pay@anncuts.example");
        set(screen, R.id.app_slot_interval_et, "45");

        // The address comes back from the Places search screen.
        screen.findViewById(R.id.address_et).performClick();
        // receiveResult is given the same intent so the result reaches the request that started
        // the Places search.
        ShadowActivity.IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AutocompleteActivity.class.getName(), search.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK, new Intent()
                .putExtra("places_name", "Ann's Cuts").putExtra("places_address", "12 Main St, Springfield")
                .putExtra("places_latitude", 39.78).putExtra("places_longitude", -89.65));
        // startsWith, because the field may append more after the street address, such as the
        // country seen on reopen.
        assertTrue(text(screen, R.id.address_et).startsWith("12 Main St, Springfield"));

        pickTime(screen.findViewById(R.id.from_time_tv), 8, 0);
        pickTime(screen.findViewById(R.id.to_time_tv), 18, 30);
        // The picked image is uploaded with the save; its stored path is checked to begin with
        // "uploads/".
        chooseFromLibrary(screen, screen.findViewById(R.id.edit_image_img));
        screen.findViewById(R.id.save_btn).performClick();
        // The form finishes only after the server accepts the save, so wait before reading the
        // store.
        waitFor(screen::isFinishing);
        assertEquals("Business profile updated successfully", ShadowToast.getTextOfLatestToast());

        assertEquals("Ann's Cuts", business.get("business_name"));
        assertEquals("5550123456", business.get("business_phone"));
        assertEquals("12 Main St, Springfield", business.get("business_address"));
        assertEquals("39.78", business.get("business_latitude"));
        // Picked local times are stored as UTC "HH:mm:ss". The appointment start is given the same
        // value as the business start.
        assertEquals(utc(8, 0), business.get("business_start_time"));
        assertEquals(utc(18, 30), business.get("business_end_time"));
        assertEquals(utc(8, 0), business.get("appointment_start_time"));
        assertEquals(canada, business.get("business_country"));
        assertEquals("45", business.get("appointment_interval"));
        assertTrue(business.get("business_image").startsWith("uploads/"));

        BusinessProfileActivity again = openLoaded();
        assertEquals("Ann's Cuts", text(again, R.id.business_name_et));
        assertEquals("LIC-42", text(again, R.id.license_id_et));
        // Stored UTC times are shown back in local time in 12-hour form.
        assertEquals("08:00 AM", text(again, R.id.from_time_tv));
        assertEquals("06:30 PM", text(again, R.id.to_time_tv));
        assertEquals("45", text(again, R.id.app_slot_interval_et));
        assertTrue(text(again, R.id.address_et).startsWith("12 Main St, Springfield"));
        assertTrue(text(again, R.id.address_et).contains("Canada"));

        // The map pin opens the same search; left without a place, a save keeps the stored street address.
        again.findViewById(R.id.img_place_pick).performClick();
        ShadowActivity.IntentForResult pin = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(AutocompleteActivity.class.getName(), pin.intent.getComponent().getClassName());
        // A cancelled search leaves the address field alone, so the next save sends the same
        // street address.
        shadowOf(again).receiveResult(pin.intent, Activity.RESULT_CANCELED, new Intent());
        set(again, R.id.about_et, "Walk-ins welcome");
        again.findViewById(R.id.save_btn).performClick();
        waitFor(again::isFinishing);
        assertEquals("Walk-ins welcome", business.get("business_about"));
        assertEquals("12 Main St, Springfield", business.get("business_address"));
    }

    @Test
    public void saveChecksTheFieldsAndTheInterval() {
        Map<String, String> user = signIn("business", "Ann Barber");
        Map<String, String> business = server.store.find("businesses", "user_id", user.get("user_id"));
        business.put("business_address", "1 High St");
        business.put("business_paypal_id", "pay@ann.example");
        BusinessProfileActivity screen = openLoaded();

        set(screen, R.id.business_name_et, "");
        // Each failing save reports one message, and the fields are checked in this order: name,
        // phone length, PayPal email, then interval. Each step fixes the previous field so the
        // next check is reached.
        assertEquals("Please enter service business name", save(screen));
        set(screen, R.id.business_name_et, "Ann's Cuts");
        set(screen, R.id.phone_et, "555012");
        // "555012" has 6 digits, which is below the 10-digit minimum.
        assertEquals("Phone number must be between 10 to 14 digits", save(screen));
        set(screen, R.id.phone_et, "5550123456");
        set(screen, R.id.paypal_email_et, "pay-at-ann");
        assertEquals("Please enter valid paypal merchant email id", save(screen));
        set(screen, R.id.paypal_email_et, "pay@ann.example");
        // Loaded hours 09:00 to 17:00 leave room for 480 minutes.
        set(screen, R.id.app_slot_interval_et, "500");
        // The expected message includes its trailing space and must match exactly.
        assertEquals("Appointment slot interval time should be exists between start and end time ", save(screen));

        // An end of 08:00 comes before the loaded start of 09:00, so the pick is refused with a
        // toast.
        pickTime(screen.findViewById(R.id.to_time_tv), 8, 0);
        assertEquals("End time should greater then start time", ShadowToast.getTextOfLatestToast());
        // No failed save reached the server, so the name is still the one set by signIn.
        assertEquals("Ann Barber", business.get("business_name"));
    }

    @Test
    public void newStartBeforeTheNewlyPickedEndKeepsThatEnd() {
        signIn("business", "Ann Barber");
        BusinessProfileActivity screen = openLoaded();
        pickTime(screen.findViewById(R.id.from_time_tv), 8, 0);
        pickTime(screen.findViewById(R.id.to_time_tv), 18, 0);
        pickTime(screen.findViewById(R.id.to_time_tv), 20, 0);
        // 19:00 is after the first end of 18:00 but before the newer end of 20:00. The start is
        // therefore accepted and the end stays at 20:00.
        pickTime(screen.findViewById(R.id.from_time_tv), 19, 0);
        assertEquals("07:00 PM", text(screen, R.id.from_time_tv));
        assertEquals("08:00 PM", text(screen, R.id.to_time_tv));
    }

    @Test
    @Config(shadows = DeviceLocation.Geocoding.class)
    public void addressTheGeocoderGivesNoCityStateOrZipIsShown() {
        signIn("business", "Ann Barber");
        Address found = new Address(Locale.US);
        found.setAddressLine(0, "12 Main St, Springfield, Canada");
        // Under the Geocoding shadow, the address registered here is what the geocoder returns.
        // Its single address line is shown with a trailing space and no city, state or zip.
        DeviceLocation.known(found);
        BusinessProfileActivity screen = openLoaded();
        screen.findViewById(R.id.address_et).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("places_name", "Ann's Cuts").putExtra("places_address", "12 Main St, Springfield")
                        .putExtra("places_latitude", 39.78).putExtra("places_longitude", -89.65));
        assertEquals("12 Main St, Springfield, Canada ", text(screen, R.id.address_et));
    }

    @Test
    public void expiredSessionReturnsToTypeChoice() {
        signIn("business", "Ann Barber");
        // A token the server does not know makes the profile load fail. The screen then finishes,
        // goes back to type choice and clears the stored user_id.
        CommonUtility.setGlobalString(RuntimeEnvironment.getApplication(), "mobile_auth_token", "stale");
        BusinessProfileActivity screen = Robolectric.buildActivity(BusinessProfileActivity.class).setup().get();
        waitFor(screen::isFinishing);
        assertEquals(SelectTypeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", CommonUtility.getGlobalString(screen, "user_id"));
    }

    /** Opens the form from the profile dashboard and waits until the server's profile fills it. */
    private BusinessProfileActivity openLoaded() {
        ProfileDashBoardActivity dashboard = Robolectric.buildActivity(ProfileDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.business_profile_tv).performClick();
        BusinessProfileActivity screen = Robolectric.buildActivity(BusinessProfileActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // Waits until the name field is filled. This relies on the stored business having a name,
        // which signIn gives it.
        waitFor(() -> !text(screen, R.id.business_name_et).isEmpty());
        return screen;
    }

    /** Today's local hour:minute as the server keeps it, UTC "HH:mm:ss". */
    private static String utc(int hour, int minute) {
        // Converts a local time of day to UTC using today's date, so the daylight-saving rules in
        // force today apply. With the system zone at UTC-5, for example, 8:00 becomes 13:00.
        // LocalTime prints "13:00" when the seconds are zero, so ":00" is appended to give
        // "13:00:00".
        return LocalDate.now().atTime(LocalTime.of(hour, minute)).atZone(ZoneId.systemDefault())
                .withZoneSameInstant(ZoneOffset.UTC).toLocalTime() + ":00";
    }
}

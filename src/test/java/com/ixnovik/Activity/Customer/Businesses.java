package com.ixnovik.Activity.Customer;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.stubserver.Store;

import java.util.Map;

/** Rows as the business screens leave them in the server's store, and small screen helpers. */
public final class Businesses {

    private Businesses() {
    }

    /** A business account of the type with its profile at lat/long and its tags; returns the businesses row. */
    public static Map<String, String> add(Store store, String provider, String type, double lat, double lng, String... tags) {
        Map<String, String> owner = store.addUser(Store.row("user_type", "business", "name", provider, "email",
                provider.toLowerCase().replace(' ', '.') + "@example.com", "mobile", "5550199", "password", "secret1",
                "login_type", "normal", "user_image", "", "business_type", type));
        String country = store.find("countries", "country_name", "United States").get("country_id");
        Map<String, String> business = store.insert("businesses", "business_id", Store.row("user_id", owner.get("user_id"),
                "business_provider_name", provider, "business_name", provider + " Shop", "business_phone", "5550123",
                "business_about", "Walk-ins welcome", "business_address", "1 Elm St", "business_city", "Springfield",
                "business_state", "IL", "business_country", country, "business_latitude", String.valueOf(lat),
                "business_longitude", String.valueOf(lng), "business_image", "uploads/" + owner.get("user_id") + "_shop.jpg",
                "appointment_start_time", "09:00:00", "appointment_end_time", "17:00:00", "appointment_interval", "30",
                "business_start_time", "09:00:00", "business_end_time", "17:00:00"));
        for (String tag : tags) {
            store.insert("tags", "tag_id", Store.row("user_id", owner.get("user_id"), "tag_name", tag));
        }
        return business;
    }

    /** A service of the business with its images; returns its services row. */
    public static Map<String, String> service(Store store, Map<String, String> business, String name, String menCost,
                                              String womenCost, String... images) {
        Map<String, String> service = store.insert("services", "service_id", Store.row("user_id", business.get("user_id"),
                "service_name", name, "duration", "30", "detail", name + " with a hot towel", "men_service", menCost.isEmpty() ? "0" : "1",
                "women_service", womenCost.isEmpty() ? "0" : "1", "men_cost", menCost, "women_cost", womenCost, "days", "1,2,3,4,5,6,7"));
        for (String image : images) {
            store.insert("service_images", "image_id", Store.row("service_id", service.get("service_id"), "service_image", image));
        }
        return service;
    }

    /** A review of the business by the reviewer, written at the UTC time. */
    public static void review(Store store, Map<String, String> business, Map<String, String> reviewer, String rating,
                              String text, String createdUtc) {
        store.insert("reviews", "rating_id", Store.row("business_user_id", business.get("user_id"),
                "user_id", reviewer.get("user_id"), "rating", rating, "review", text, "created_datetime", createdUtc));
    }

    /** The text of the TextView with the id inside the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lays a view (a list) out at 480 x height pixels, as the screen would. */
    public static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    /** Taps the laid-out list row as a finger does (some screens listen to touches on the list). */
    public static void tap(RecyclerView rows, int position) {
        View row = rows.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}

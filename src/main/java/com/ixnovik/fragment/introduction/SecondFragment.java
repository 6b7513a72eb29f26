package com.ixnovik.fragment.introduction;

import androidx.fragment.app.Fragment;

/**
 * Second intro page: what a business can manage in the app.
 */
public class SecondFragment extends FirstFragment {

    public SecondFragment() {
        title = "Run your business";
        pageText = "Manage your services, working hours and bookings, and keep track of your customers in one place.";
    }

    public static Fragment newInstance(String text) {
        return withText(new SecondFragment(), text);
    }
}

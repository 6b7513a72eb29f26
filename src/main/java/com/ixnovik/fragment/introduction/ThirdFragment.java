package com.ixnovik.fragment.introduction;

import androidx.fragment.app.Fragment;

/**
 * Third intro page: chatting and paying in the app.
 */
public class ThirdFragment extends FirstFragment {

    public ThirdFragment() {
        title = "Chat and pay";
        pageText = "Chat with your customer or business and pay for your appointment right in the app.";
    }

    public static Fragment newInstance(String text) {
        return withText(new ThirdFragment(), text);
    }
}

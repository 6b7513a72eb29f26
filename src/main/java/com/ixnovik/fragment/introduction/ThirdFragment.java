package com.ixnovik.fragment.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixnovik.R;

/**
 * Third intro page: chatting and paying in the app.
 * A non-empty text given to newInstance replaces the page's own text.
 */
public class ThirdFragment extends Fragment {

    private static final String ARG_TEXT = "text";

    public static Fragment newInstance(String text) {
        ThirdFragment fragment = new ThirdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduction, container, false);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        TextView text_tv = (TextView) view.findViewById(R.id.text_tv);
        String text = getArguments() != null ? getArguments().getString(ARG_TEXT) : null;
        title_tv.setText("Chat and pay");
        text_tv.setText(text != null && text.length() > 0 ? text
                : "Chat with your customer or business and pay for your appointment right in the app.");
        return view;
    }
}

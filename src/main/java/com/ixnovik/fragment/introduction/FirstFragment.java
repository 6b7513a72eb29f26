package com.ixnovik.fragment.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixnovik.R;

/**
 * First intro page: booking appointments with businesses nearby.
 * A non-empty text given to newInstance replaces the page's own text. The other pages reuse it
 * with their own title and text.
 */
public class FirstFragment extends Fragment {

    private static final String ARG_TEXT = "text";
    String title = "Book appointments near you";
    String pageText = "Find barbers, stylists, nail stylists, tattoo artists and massage therapists around you and book a time that suits you.";

    public static Fragment newInstance(String text) {
        return withText(new FirstFragment(), text);
    }

    static Fragment withText(Fragment fragment, String text) {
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
        title_tv.setText(title);
        text_tv.setText(text != null && text.length() > 0 ? text : pageText);
        return view;
    }
}

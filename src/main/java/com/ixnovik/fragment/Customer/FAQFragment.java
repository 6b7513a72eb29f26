/*
 * Shows the FAQ as an expandable question-and-answer list. onCreateView binds the views, paints
 * the status bar black on Lollipop and later, shows the ad banner, and requests "faq_list" with
 * flag 28. getFinalLogger collects each question and answer into an insertion-ordered map and
 * passes the map, together with a list of its keys, to CustomExpandableListAdapter. Status "4"
 * signs the user out, and any other status shows the empty message.
 */
package com.ixnovik.fragment.Customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.adapter.CustomExpandableListAdapter;
import com.ixnovik.network.JsonResponce;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQFragment extends Fragment implements JsonResponce {

    ExpandableListAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    Activity activity;
    Context context;
    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;
    TextView error_tv;
    String question;
    String answer;
    /**
     * Insertion order keeps the questions in the order the server sent them; each key maps to a
     * one-item list holding its answer.
     */
    LinkedHashMap<String , List<String> > question_answer = new LinkedHashMap< String, List<String> >();
    RelativeLayout line_layout,layoutAllData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);

        expandableListView = (ExpandableListView) view.findViewById(R.id.help_lis);
        error_tv = view.findViewById(R.id.error_tv);
        layoutAllData = view.findViewById(R.id.layoutAllData);
        line_layout = view.findViewById(R.id.line_layout);

        // The status bar colour can only be set from API 21, and it needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        AdView adView = view.findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);
        ServiceFAQCall();

        return view;
    }

    /**
     * No parameters are sent; flag 28 is how getFinalLogger recognises the reply.
     */
    public void ServiceFAQCall() {
        urlParameter = new HashMap<>();
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(getActivity(), this, urlParameter, "faq_list", 28);
    }

    @Override
    public void getFinalLogger(JSONObject jResults, int flagValue) {

        // Replies with any other flag are ignored.
        if (flagValue == 28) {
            try {
                // getJSONObject and getJSONArray throw JSONException when "data" or "details" is
                // missing; the catch below only logs it, so no view changes.
                JSONObject jsonObject = jResults.getJSONObject("data");
                String status = jsonObject.optString("status");

                if (status.equalsIgnoreCase("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("details");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject faqObj = jsonArray.getJSONObject(i);

                        question = faqObj.optString("question");
                        answer = faqObj.optString("answer");

                        List<String> list_query = new ArrayList<String>();
                        list_query.add(answer);

                        // A repeated question replaces the earlier answer but keeps its first
                        // position, because re-putting a key does not change a LinkedHashMap's
                        // order.
                        question_answer.put(question,list_query);

                    }

                    //list of query
                    List<String> query_list = new ArrayList<String>(question_answer.keySet());
                    if (query_list.size() > 0) {
                        error_tv.setVisibility(View.GONE);
                        layoutAllData.setVisibility(View.VISIBLE);
                        line_layout.setVisibility(View.VISIBLE);

                    } else {
                        error_tv.setVisibility(View.VISIBLE);
                        layoutAllData.setVisibility(View.GONE);
                        line_layout.setVisibility(View.GONE);
                    }

                     expandableListAdapter =
                            new CustomExpandableListAdapter(getActivity(), query_list, question_answer);
                    expandableListView.setAdapter(expandableListAdapter);

                }
                else  if (status.equalsIgnoreCase("4")) {
                    Toast.makeText(getActivity(), ""+jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(getActivity(), "user_id", "");
                    CommonUtility.clear(getActivity());
                    Intent intent = new Intent(getActivity(), SelectTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().finish();
                }
                else {
                    error_tv.setVisibility(View.VISIBLE);
                    layoutAllData.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

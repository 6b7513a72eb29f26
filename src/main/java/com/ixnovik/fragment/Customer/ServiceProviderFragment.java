/*
 * Shows the businesses the signed-in customer has booked with. onCreateView sets up the list and
 * at once starts the request with the stored user id and auth token. The JSON reply comes back
 * through getFinalLogger, which refills serviceProviderList and wraps it in a fresh adapter. A tap
 * on a row reaches recycleAdapterInterface with the row's position, which indexes that same list.
 * A status "4" reply signs the user out and returns to the type chooser instead.
 */
package com.ixnovik.fragment.Customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Activity.Customer.MyServicesProviderDetailsActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.Customer.ServiceProviderModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.ixnovik.adapter.Customer.ServicesProviderAdapter;
import com.ixnovik.network.JsonResponce;
import com.ixnovik.network.SoapServicePath;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The businesses the customer has booked with (customer_my_service_provider), shown in
 * ServiceProviderActivity. A row opens MyServicesProviderDetailsActivity for that business.
 */
public class ServiceProviderFragment extends Fragment implements RecycleAdapterInterface, JsonResponce {

    RecyclerView recyleview_list;
    TextView error_tv;
    /**
     * Filled only by getFinalLogger and handed to the adapter, so row positions and list indexes
     * refer to the same entries.
     */
    ArrayList<ServiceProviderModel> serviceProviderList = new ArrayList<>();
    ServicesProviderAdapter servicesProviderAdapter;
    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_provider, container, false);
        recyleview_list = view.findViewById(R.id.recyleview_list);
        error_tv = view.findViewById(R.id.error_tv);
        recyleview_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Runs each time the view is created, so coming back to this fragment after its view was
        // destroyed fetches the list again.
        callMyServiceProviderApiMethod();
        return view;
    }

    public void callMyServiceProviderApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(getActivity(), "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(getActivity(), "mobile_auth_token"));
        asyncTask = null;
        // The reply is expected in getFinalLogger with request code 45, which that method never
        // checks because this fragment makes no other request.
        asyncTask = new VollyNewApiActivity(getActivity(), this, urlParameter, "customer_my_service_provider", 45);
    }

    @Override
    public void recycleAdapterInterface(int position) {
        Intent intent = new Intent(getActivity(), MyServicesProviderDetailsActivity.class);
        // get(position) picks the tapped business because the adapter was built over this list;
        // the extra key is spelled exactly as it stands here.
        intent.putExtra("busniss_user_id", serviceProviderList.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void getFinalLogger(JSONObject jResults, int flagValue) {
        try {
            // A reply without a data object throws at the status check below; the exception is
            // printed and nothing on screen changes.
            JSONObject reponse = jResults.optJSONObject("data");
            if (reponse.optString("status").equalsIgnoreCase("1")) {
                JSONArray jsonArray = reponse.optJSONArray("details");
                // Cleared before refilling so that a repeated reply replaces the rows instead of
                // appending to them.
                serviceProviderList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    ServiceProviderModel model = new ServiceProviderModel();
                    model.setId(jsonObject.optString("business_user_id"));
                    model.setName(jsonObject.optString("business_provider_name"));
                    // The names of the services booked there, as one text.
                    model.setServices(jsonObject.optString("services"));
                    model.setNumOfBooking(jsonObject.optString("booking_count"));
                    model.setPaidAmount(jsonObject.optString("booking_amount"));
                    // The adapter loads an image only for a non-empty path.
                    String image = jsonObject.optString("user_image");
                    // A path such as "uploads/a.jpg" becomes getBaseUrl() + "uploads/a.jpg"; no
                    // separator is added because getBaseUrl already ends in "/".
                    model.setUserImage(image.equalsIgnoreCase("") ? "" : SoapServicePath.getBaseUrl() + image);
                    serviceProviderList.add(model);
                }
                // A new adapter is made for every reply rather than notifying the old one, which
                // keeps the view in step with the cleared and refilled list.
                servicesProviderAdapter = new ServicesProviderAdapter(serviceProviderList, getActivity(), this);
                recyleview_list.setAdapter(servicesProviderAdapter);
            } else if (reponse.optString("status").equalsIgnoreCase("4")) {
                Toast.makeText(getActivity(), "" + reponse.optString("msg"), Toast.LENGTH_SHORT).show();
                // Status 4 blanks the user id and clears the stored settings; NEW_TASK with
                // CLEAR_TASK starts the chooser as the only task, so Back cannot return to the
                // signed-in screens.
                CommonUtility.setGlobalString(getActivity(), "user_id", "");
                CommonUtility.clear(getActivity());
                Intent intent = new Intent(getActivity(), SelectTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
                // Returns before the visibility toggle because the activity is finishing.
                return;
            }
            // Also reached for any status other than 1 or 4; the list is then left as it was, so
            // an unaccepted first reply shows error_tv.
            if (serviceProviderList.size() > 0) {
                error_tv.setVisibility(View.GONE);
                recyleview_list.setVisibility(View.VISIBLE);
            } else {
                error_tv.setVisibility(View.VISIBLE);
                recyleview_list.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Lists the signed-in customer's payment requests and runs the pay flow for one of them.
 * onCreateView starts the list call with flag 54. A tap arrives in recycleAdapterInterface, which
 * reads the row from the raw requests array by the same index and, when checkout returns true,
 * starts the payment call with flag 55. Both replies are handled in getFinalLogger: status 1
 * rebuilds the list, status 4 ends the session, and any other status on a flag 55 reply triggers a
 * reload. requests and paymentRequestList are filled together from one details array, so their
 * indexes match.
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

import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.Customer.PaymentRequestListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.ixnovik.adapter.Customer.PaymentRequestListAdapter;
import com.ixnovik.network.JsonResponce;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalAdvancedPayment;
import com.paypal.android.MEP.PayPalReceiverDetails;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The customer's pending payment requests (customer_get_payment_request). A row's pay button
 * hands a payment of the request's total to the business's PayPal id to PayPal. Unpaid, the
 * customer is told so and the request stays; paid, the server is told (customer_make_payment)
 * and the list reloads without it.
 */
public class PaymentRequestFragment extends Fragment implements RecycleAdapterInterface, JsonResponce {

    RecyclerView recyleview_list;
    TextView error_tv;
    ArrayList<PaymentRequestListModel> paymentRequestList = new ArrayList<>();
    PaymentRequestListAdapter paymentRequestListAdapter;
    HashMap<String, String> urlParameter;
    /**
     * Holds only the latest call object; each new call overwrites it.
     */
    VollyNewApiActivity asyncTask;
    /** The server's rows of the list, with booking_id, total_amount and business_paypal_id. */
    JSONArray requests = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_request, container, false);
        recyleview_list = view.findViewById(R.id.recyleview_list);
        error_tv = view.findViewById(R.id.error_tv);
        recyleview_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list is requested each time the view is created, so coming back to this fragment
        // reloads it.
        callGetPaymentRequestApiMethod();
        return view;
    }

    public void callGetPaymentRequestApiMethod() {
        urlParameter = new HashMap<>();
        // Both calls send the same user_id and mobile_auth_token pair, read from CommonUtility's
        // saved strings.
        urlParameter.put("user_id", CommonUtility.getGlobalString(getActivity(), "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(getActivity(), "mobile_auth_token"));
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(getActivity(), this, urlParameter, "customer_get_payment_request", 54);
    }

    /**
     * Pay tapped on a row: PayPal is set up as HomeFragment does and gets the row's payment in USD.
     */
    @Override
    public void recycleAdapterInterface(int position) {
        // The tapped position indexes requests directly; this works because getFinalLogger fills
        // requests and paymentRequestList from one array in the same order.
        JSONObject request = requests.optJSONObject(position);
        HomeFragment.initLibrary(getActivity());
        PayPalAdvancedPayment payment = new PayPalAdvancedPayment();
        payment.setCurrencyType("USD");
        PayPalReceiverDetails receiver = new PayPalReceiverDetails();
        receiver.setRecipient(request.optString("business_paypal_id"));
        // The total_amount text "25.50" becomes the subtotal 25.50, the amount paid to this
        // receiver.
        receiver.setSubtotal(new BigDecimal(request.optString("total_amount")));
        payment.getReceivers().add(receiver);
        // Only a true from checkout sends customer_make_payment; the server gets the row's
        // booking_id, not the booking_number shown in the row.
        if (PayPal.getInstance().checkout(payment, getActivity())) {
            urlParameter = new HashMap<>();
            urlParameter.put("user_id", CommonUtility.getGlobalString(getActivity(), "user_id"));
            urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(getActivity(), "mobile_auth_token"));
            urlParameter.put("booking_id", request.optString("booking_id"));
            // Flag 55 is what getFinalLogger uses to tell this payment reply apart from a list
            // reply.
            asyncTask = new VollyNewApiActivity(getActivity(), this, urlParameter, "customer_make_payment", 55);
        } else {
            // The displayed price already starts with $, so the text reads, for example, "Payment
            // of $25.50 did not go through".
            Toast.makeText(getActivity(), "Payment of " + paymentRequestList.get(position).getPrice()
                    + " did not go through. Nothing was paid.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getFinalLogger(JSONObject jResults, int flagValue) {
        try {
            // Every reply is read from its data object, and its status string picks the branch.
            JSONObject reponse = jResults.optJSONObject("data");
            // A payment reply with status 4 skips this branch and falls through to the
            // session-ended handling below, like a list reply.
            if (flagValue == 55 && !reponse.optString("status").equalsIgnoreCase("4")) {
                // The server's answer to a payment PayPal took; the reloaded list leaves a paid row out.
                Toast.makeText(getActivity(), "" + reponse.optString("msg"), Toast.LENGTH_SHORT).show();
                callGetPaymentRequestApiMethod();
                // Returning skips the visibility update; the reload's own reply sets it.
                return;
            }
            if (reponse.optString("status").equalsIgnoreCase("1")) {
                JSONArray jsonArray = reponse.optJSONArray("details");
                // requests is replaced with the new array, so later taps index the list just
                // shown.
                requests = jsonArray;
                // Cleared first so that a reload replaces the rows instead of appending
                // duplicates.
                paymentRequestList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    PaymentRequestListModel model = new PaymentRequestListModel();
                    model.setServiceProviderName(jsonObject.optString("business_provider_name"));
                    model.setSaloonName(jsonObject.optString("business_name"));
                    // The row shows this field under "Booking No".
                    model.setServiceId(jsonObject.optString("booking_number"));
                    // Stored with a $ sign, so total_amount 25.50 shows as $25.50; payment still
                    // reads the bare amount from requests.
                    model.setPrice("$" + jsonObject.optString("total_amount"));
                    paymentRequestList.add(model);
                }
                // A new adapter is built on each reload instead of notifying the old one.
                paymentRequestListAdapter = new PaymentRequestListAdapter(paymentRequestList, getActivity(), this);
                recyleview_list.setAdapter(paymentRequestListAdapter);
            } else if (reponse.optString("status").equalsIgnoreCase("4")) {
                Toast.makeText(getActivity(), "" + reponse.optString("msg"), Toast.LENGTH_SHORT).show();
                // user_id is blanked and the saved strings cleared, then SelectTypeActivity is
                // started in a fresh task with the old back stack removed.
                CommonUtility.setGlobalString(getActivity(), "user_id", "");
                CommonUtility.clear(getActivity());
                Intent intent = new Intent(getActivity(), SelectTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
                // Returns before touching the views, since the activity is finishing.
                return;
            }
            // Runs for any status other than 4; after a status other than 1 the list keeps its
            // previous rows, so the empty message shows only when it had none.
            if (paymentRequestList.size() > 0) {
                error_tv.setVisibility(View.GONE);
                recyleview_list.setVisibility(View.VISIBLE);
            } else {
                error_tv.setVisibility(View.VISIBLE);
                recyleview_list.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while reading the reply, a missing data object included, is only
            // printed, and the screen keeps its current state.
            e.printStackTrace();
        }
    }
}

/*
 * Shows the customer's favourite businesses and lets one be removed. Every onResume requests
 * "customer_get_favourite" (flag 37), and getFinalLogger rebuilds favoriteModelArrayList, with
 * each entry's tags, before binding a FavoriteAdapter. Removal takes three steps: a tapped row
 * opens a bottom sheet, its delete button opens a confirm dialog, and "Yes" sends
 * "customer_make_favourite" with flag "no" and stores the index in pos. When the flag-39 reply
 * reports status "1", the row at pos is dropped locally. The service-provider tab starts
 * ServiceProviderActivity rather than switching content in place.
 */
package com.ixnovik.fragment.Customer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.Activity.ServiceProviderActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.Customer.FavoriteModel;
import com.ixnovik.Bean.Customer.InnerRecycleModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.ixnovik.adapter.Customer.FavoriteAdapter;
import com.ixnovik.network.JsonResponce;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

/**
 * The class receives button clicks, adapter row taps and API replies.
 */
public class FavoriteFragment extends Fragment implements View.OnClickListener, RecycleAdapterInterface, JsonResponce {

    TextView favorite_btn,serviceprovider_btn;
    RecyclerView recyleview_list;
    Activity activity;
    Context context;
    CustomerDashBoardActivity drawerActivity;
    FavoriteAdapter favoriteAdapter;
    ArrayList<FavoriteModel> favoriteModelArrayList;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Reused scratch list for one favourite's tags; it is cleared per favourite and copied into
     * that favourite's model.
     */
    ArrayList<InnerRecycleModel> innerRecycleModels = new ArrayList<>();
    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;
    TextView error_tv;
    /**
     * Index of the row whose removal was last confirmed; the flag-39 handler removes this index.
     */
    int pos;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);

        // The cast requires the host to be CustomerDashBoardActivity; any other host throws
        // ClassCastException here.
        drawerActivity = (CustomerDashBoardActivity) getActivity();
        this.activity = drawerActivity;
        this.context = drawerActivity;

        init(view);

        return view;
    }


    /**
     * Reloading on every resume refreshes the list after returning from another screen; the
     * handler clears the list first, so rows are replaced rather than duplicated.
     */
    @Override
    public void onResume() {
        super.onResume();

        callGetFavouriteApiMethod();

    }

    private void init(View v) {

        favorite_btn = v.findViewById(R.id.favorite_btn);
        serviceprovider_btn = v.findViewById(R.id.serviceprovider_btn);
        serviceprovider_btn.setOnClickListener(this);
        favorite_btn.setOnClickListener(this);

        recyleview_list = v.findViewById(R.id.recyleview_list);
        error_tv = v.findViewById(R.id.error_tv);

        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter content
        // changes.
        recyleview_list.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(getActivity());
        recyleview_list.setLayoutManager(layoutManager);

        // Created empty here and filled only by the flag-37 reply.
        favoriteModelArrayList = new ArrayList<>();


    }

    /**
     * Flag 37 routes the reply to the list-building branch of getFinalLogger.
     */
    public void callGetFavouriteApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(getActivity(), "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(getActivity(), "user_id"));
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(getActivity(), this, urlParameter, "customer_get_favourite", 37);
    }


    /**
     * The pos argument must be a valid index into favoriteModelArrayList, because that row's id is
     * sent as business_user_id; flag "no" and request flag 39 mark this call as a removal.
     */
    public void callRemoveFavouriteApiMethod(int pos) {
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(getActivity(), "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(getActivity(), "user_id"));
        urlParameter.put("business_user_id", favoriteModelArrayList.get(pos).getId());
        urlParameter.put("flag", "no");
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(getActivity(), this, urlParameter, "customer_make_favourite", 39);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.favorite_btn:
                setFavoriteTab();
                break;
            case R.id.serviceprovider_btn:
                setServiceProviderTab();
                break;
        }
    }

    /**
     * Starts ServiceProviderActivity and leaves both tabs' styles unchanged.
     */
    private void setServiceProviderTab() {
        Intent intent = new Intent(getActivity(), ServiceProviderActivity.class);
        startActivity(intent);
    }

    /**
     * Styles the favourite tab as selected (white background, black text) and the other tab as
     * unselected.
     */
    private void setFavoriteTab() {

        favorite_btn.setBackgroundResource(R.drawable.white_tab_btn);
        favorite_btn.setTextColor(ContextCompat.getColor(context, R.color.black));
        serviceprovider_btn.setBackgroundResource(R.drawable.gray_tab_button);
        serviceprovider_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));

    }

    /**
     * Non-cancelable confirmation; only "Yes" starts the removal, and "No" just closes the dialog.
     */
    public void dialog(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure you want to delete?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        callRemoveFavouriteApiMethod(pos);
                        // pos is stored for the flag-39 branch, which reads it to remove the row
                        // locally.
                        FavoriteFragment.this.pos = pos;
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens a bottom sheet whose delete button leads to the confirm dialog for the same pos, then
     * closes the sheet.
     */
    public void openBottumSheetDialog(final int pos) {

        bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogForDeleteOption);
        bottomSheetDialog.setContentView(R.layout.bottum_dialog_for_delete_option);

        LinearLayout btnDelete = (LinearLayout) bottomSheetDialog.findViewById(R.id.bottom_sheet_button_delete);

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog(pos);
                bottomSheetDialog.cancel();

            }
        });

        bottomSheetDialog.show();
        // Clearing these flags lets the sheet's window take focus and interact with the input
        // method.
        bottomSheetDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Copies the window's current attributes and changes only the width and height, so the
        // sheet's window fills the screen.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = bottomSheetDialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wmlp);

    }


    /**
     * A row tap from FavoriteAdapter starts the removal flow for that index.
     */
    @Override
    public void recycleAdapterInterface(int position) {
        openBottumSheetDialog(position);
    }

    /**
     * Branches on the request flag: 37 builds the list and 39 handles a removal; any other flag is
     * ignored.
     */
    @Override
    public void getFinalLogger(JSONObject jResults, int flagValue) {
        if (flagValue == 37) {
            try {
                JSONObject reponse = jResults.optJSONObject("data");
                String msg = reponse.optString("msg");

                if (reponse.optString("status").equalsIgnoreCase("1")) {
                    JSONArray jsonArray = reponse.optJSONArray("details");
                    // Clearing before the loop makes each reply replace the list entirely.
                    favoriteModelArrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            FavoriteModel model = new FavoriteModel();

                            model.setId(jsonObject1.optString("user_id"));
                            model.setName(jsonObject1.optString("business_provider_name"));
                            // business_image is a path joined to SoapServicePath.getBaseUrl() to
                            // form the image URL.
                            model.setUserImage(SoapServicePath.getBaseUrl() + jsonObject1.optString("business_image"));
                            model.setRating(jsonObject1.optString("rating"));
                            model.setSalonName(jsonObject1.optString("business_name"));
                            // Parts are joined with ", " even when empty: address "A", no city,
                            // state "S" and country "C" give "A, , S, C".
                            String address = jsonObject1.optString("business_address") +
                                    ", " + jsonObject1.optString("business_city") + ", " + jsonObject1.optString("business_state") + ", " +
                                    jsonObject1.optString("business_country_name");

                            model.setAddress(address);

                            JSONArray tags = jsonObject1.optJSONArray("tags");
                            // Cleared so that one favourite's tags never carry over to the next.
                            innerRecycleModels.clear();
                                // A favourite without a "tags" array makes tags null here; the
                                // exception is caught below, so the rows built so far are never
                                // bound.
                                for (int j = 0; j < tags.length(); j++) {
                                    JSONObject jsonObject2 = tags.optJSONObject(j);
                                    InnerRecycleModel innerRecycleModel = new InnerRecycleModel();
                                    innerRecycleModel.setTagID(jsonObject2.optString("tag_id"));
                                    innerRecycleModel.setTagName(jsonObject2.optString("tag_name"));
                                    innerRecycleModels.add(innerRecycleModel);
                                }

                            // each favorite keeps its own copy of the tags
                            model.setAllItemsInSection(new ArrayList<>(innerRecycleModels));
                            favoriteModelArrayList.add(model);

                    }

                    // error_tv shows only when the reply contained no favourites.
                    if (favoriteModelArrayList != null && favoriteModelArrayList.size() > 0) {
                        error_tv.setVisibility(View.GONE);
                        recyleview_list.setVisibility(View.VISIBLE);
                    } else {
                        error_tv.setVisibility(View.VISIBLE);
                        recyleview_list.setVisibility(View.GONE);
                    }

                    // A new adapter is bound each time with this fragment as the callback, so row
                    // taps reach recycleAdapterInterface.
                    favoriteAdapter = new FavoriteAdapter(favoriteModelArrayList, getActivity(), this);
                    recyleview_list.setAdapter(favoriteAdapter);
                } else if (reponse.optString("status").equalsIgnoreCase("4")) {
                    Toast.makeText(getActivity(), "" +reponse.optString("msg"), Toast.LENGTH_SHORT).show();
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
                    recyleview_list.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        else if (flagValue == 39) {
            try {
                JSONObject reponse = jResults.optJSONObject("data");
                String msg = reponse.optString("msg");
                if (reponse.optString("status").equalsIgnoreCase("1")) {
                    Toast.makeText(getActivity(), "" +msg, Toast.LENGTH_SHORT).show();

                    // Removes the row chosen in the dialog and redraws it locally, with no reload;
                    // the empty message appears once the last favourite is gone.
                    favoriteModelArrayList.remove(pos);
                    favoriteAdapter.notifyDataSetChanged();

                    if (favoriteModelArrayList != null && favoriteModelArrayList.size() > 0) {
                        error_tv.setVisibility(View.GONE);
                        recyleview_list.setVisibility(View.VISIBLE);
                    } else {
                        error_tv.setVisibility(View.VISIBLE);
                        recyleview_list.setVisibility(View.GONE);
                    }

                }
                else  if (reponse.optString("status").equalsIgnoreCase("4")) {
                    Toast.makeText(getActivity(), "" +reponse.optString("msg"), Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(getActivity(), "user_id", "");
                    CommonUtility.clear(getActivity());
                    Intent intent = new Intent(getActivity(), SelectTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().finish();
                }
                else {
                    // A failed removal only shows the server message and leaves the list
                    // unchanged.
                    Toast.makeText(getActivity(), ""+msg, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}

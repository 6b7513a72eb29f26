/*
 * Lists the signed-in business's services and lets the user add, edit or delete them. Each time
 * the screen becomes visible, onResume sends the get_business_service request (type 23).
 * getFinalLogger then rebuilds servicesListModels and the adapter from the reply, formatting
 * durations and prices. When a row event reaches galleryInterface with "dialog", a bottom sheet
 * opens. Its Edit action starts EditServiceActivity. Its Delete action asks for confirmation,
 * records the row in pos and sends delete_service (type 24); that reply removes the row. A status
 * of 4 in either reply ends the session and returns to SelectTypeActivity.
 */
package com.ixnovik.Activity.Business;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixnovik.Activity.AddServicesActivity;
import com.ixnovik.Activity.EditServiceActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.ServicesListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.GalleryInterface;
import com.ixnovik.adapter.ServiceListAdapter;
import com.ixnovik.network.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

public class MyServicesActivity extends SuperActivity implements View.OnClickListener, GalleryInterface {
    TextView toolbar_title_tv, add_services_btn;
    RecyclerView services_list_recyle;
    ArrayList<ServicesListModel> servicesListModels;
    ServiceListAdapter serviceListAdapter;
    TextView error_tv;
    VollyNewApiActivity asyncTask;
    Context context;
    Activity activity;
    HashMap<String,String> urlParameter;
    ImageView back_img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_services);
        activity = this;
        context = this;
        init();
    }

    private void init() {
        back_img=(ImageView)findViewById(R.id.back_img);
        toolbar_title_tv = (TextView) findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("My Services");
        services_list_recyle = (RecyclerView) findViewById(R.id.services_list_recyle);
        add_services_btn = (TextView) findViewById(R.id.add_services_btn);
        error_tv = (TextView) findViewById(R.id.error_tv);
        services_list_recyle.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        services_list_recyle.setLayoutManager(llm);
        servicesListModels = new ArrayList<>();
        // The adapter is attached empty here so the list has one before the first reply arrives;
        // case 23 replaces it on each reload.
        serviceListAdapter = new ServiceListAdapter(servicesListModels, this, this);
        services_list_recyle.setAdapter(serviceListAdapter);
        add_services_btn.setOnClickListener(this);
        back_img.setOnClickListener(this);
    }

    /**
     * Request type 23; onResume calls it, so the list is fetched again every time the screen comes
     * back into view.
     */
    public void callGetServicesApiMethod() {
        urlParameter=new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this,"mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(this,"user_id"));
        asyncTask =null;
        asyncTask =new VollyNewApiActivity(this,this, urlParameter,"get_business_service",23);
    }

    /*delete service*/
    public void callDeleteServicesApiMethod(int i) {
        // The type 24 reply removes servicesListModels at pos, so pos must still name the same row
        // when that reply arrives.
        pos = i;
        urlParameter=new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this,"mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(this,"user_id"));
        // i must be a valid index into the current list, or get throws before any request is sent.
        urlParameter.put("service_id", servicesListModels.get(i).getId());
        asyncTask =null;
        asyncTask =new VollyNewApiActivity(this,this, urlParameter,"delete_service",24);
    }

   /*extended method*/
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_services_btn) {
            // The added service appears on return because onResume reloads the list.
            Intent intent = new Intent(this, AddServicesActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else if (v.getId() == R.id.back_img) {
            try {
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }catch (Exception e){}
            finish();
        }
    }
    /**
     * Asks before deleting. The dialog cannot be dismissed by tapping outside or by the back key,
     * so only Yes or No closes it. Yes sends the delete for the captured row.
     */
    public void dialog(final int pos) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Are you sure you want to delete?");
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callDeleteServicesApiMethod(pos);
                    }
                });
        builder1.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load happens here too.
        callGetServicesApiMethod();
    }

    @Override
    public void getFinalLogger(JSONObject jsonObject, int type) {
        // Both reply types read status and msg from the "data" object; type tells which request
        // the reply belongs to.
        JSONObject object = jsonObject.optJSONObject("data");
        String msg =object.optString("msg");
        switch (type) {
            case 23:/*get My_services*/
                // Cleared first so each reload replaces the rows instead of appending to them.
                servicesListModels.clear();
                if (object.optString("status").equalsIgnoreCase("1")) {
                    JSONArray jsonArray = object.optJSONArray("details");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject anotherJson = jsonArray.optJSONObject(i);
                        ServicesListModel servicesListModel = new ServicesListModel();
                        servicesListModel.setId(anotherJson.optString("service_id"));
                        servicesListModel.setServiceName(anotherJson.optString("service_name"));
                        // The duration gets a " min" suffix, so "45" is shown as "45 min".
                        servicesListModel.setDuretion(anotherJson.optString("duration") + " min");
                        servicesListModel.setDetails(anotherJson.optString("detail"));
                        servicesListModel.setMaleServices(anotherJson.optString("men_service"));
                        servicesListModel.setFemaleServices(anotherJson.optString("women_service"));
                        servicesListModel.setUserImage(SoapServicePath.getBaseUrl() + anotherJson.optString("service_image"));

                        // Prices start empty so a group that is not offered shows no price.
                        servicesListModel.setMalePrice("");
                        servicesListModel.setFemalePrice("");
                        // A men_service or women_service of "1" marks that group as offered. Its
                        // cost gets a leading "$" unless it already contains one, so "25" becomes
                        // "$25" while "$25" stays as is.
                        if (anotherJson.optString("men_service").equalsIgnoreCase("1")) {
                            if(anotherJson.optString("men_cost").contains("$")){
                                servicesListModel.setMalePrice(anotherJson.optString("men_cost"));
                            }else{
                                servicesListModel.setMalePrice("$" + anotherJson.optString("men_cost"));
                            }
                        }
                        if (anotherJson.optString("women_service").equalsIgnoreCase("1")) {
                            if(anotherJson.optString("women_cost").contains("$")){
                                servicesListModel.setFemalePrice( anotherJson.optString("women_cost"));
                            }else{
                                servicesListModel.setFemalePrice("$" + anotherJson.optString("women_cost"));
                            }
                        }
                        servicesListModels.add(servicesListModel);
                    }

                    if (servicesListModels != null && servicesListModels.size() > 0) {
                        error_tv.setVisibility(View.GONE);
                        services_list_recyle.setVisibility(View.VISIBLE);
                    } else {
                        error_tv.setVisibility(View.VISIBLE);
                        services_list_recyle.setVisibility(View.GONE);
                    }
                    //adapter
                    serviceListAdapter = new ServiceListAdapter(servicesListModels, this, this);
                    services_list_recyle.setAdapter(serviceListAdapter);
                } else if (object.optString("status").equalsIgnoreCase("4")) {
                    // Clears the stored user id and CommonUtility's saved values, then starts
                    // SelectTypeActivity as a new task with the back stack cleared and finishes
                    // this screen.
                    Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(this, "user_id", "");
                    CommonUtility.clear(this);
                    Intent intent = new Intent(this, SelectTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    error_tv.setVisibility(View.VISIBLE);
                    services_list_recyle.setVisibility(View.GONE);
                }

                break;
            case 24:/*delete_service*/
                if (object.optString("status").equalsIgnoreCase("1")) {
                    // Success removes the row chosen in callDeleteServicesApiMethod and redraws.
                    // If that was the last row, the error text replaces the list. The server's msg
                    // is toasted on every outcome.
                    servicesListModels.remove(pos);
                     serviceListAdapter.notifyDataSetChanged();
                    if (servicesListModels != null && servicesListModels.size() > 0) {
                        error_tv.setVisibility(View.GONE);
                        services_list_recyle.setVisibility(View.VISIBLE);
                    } else {
                        error_tv.setVisibility(View.VISIBLE);
                        services_list_recyle.setVisibility(View.GONE);
                    }
                    Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                 }else if (object.optString("status").equalsIgnoreCase("4")) {
                    // Same session end as in the type 23 reply.
                    Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(this, "user_id", "");
                    CommonUtility.clear(this);
                    Intent intent = new Intent(this, SelectTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                 else {
                    Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Row index of the pending delete, set by callDeleteServicesApiMethod and read by the type 24
     * reply.
     */
    public int pos;
    /**
     * Kept as a field so the click listeners can cancel the sheet after acting.
     */
    private BottomSheetDialog bottomSheetDialog;

    /**
     * Builds a bottom sheet with edit and delete actions for the row at position. Edit opens
     * EditServiceActivity with the row's model under "list" and its id under "service_id". Delete
     * goes through the confirmation dialog. Either choice closes the sheet.
     */
    public void openBottumSheetDialog(final int position) {
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(R.layout.bottom_dialog);
        LinearLayout bottom_sheet_button_edit = (LinearLayout) bottomSheetDialog.findViewById(R.id.bottom_sheet_button_edit);
        LinearLayout bottom_sheet_button_delete = (LinearLayout) bottomSheetDialog.findViewById(R.id.bottom_sheet_button_delete);

        bottom_sheet_button_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServicesListModel listModel = servicesListModels.get(position);
                Intent intent = new Intent(context, EditServiceActivity.class);
                intent.putExtra("list", listModel);
                intent.putExtra("service_id", listModel.getId());
                context.startActivity(intent);
                bottomSheetDialog.cancel();
            }
        });

        bottom_sheet_button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog(position);
                bottomSheetDialog.cancel();
            }
        });

        bottomSheetDialog.show();
        // After show, the not-focusable and alt-focusable-IM flags are cleared so the sheet's
        // window can take focus and input. Its layout is then set to fill the screen in both
        // directions.
        bottomSheetDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        Window window = bottomSheetDialog.getWindow();
        windowParams.copyFrom(window.getAttributes());
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);

    }

    @Override
    public void galleryInterface(int position, String from) {
        // Only the "dialog" source opens the sheet; any other value of from is ignored.
        if (from.equals("dialog")) {
            openBottumSheetDialog(position);
        }
    }
}

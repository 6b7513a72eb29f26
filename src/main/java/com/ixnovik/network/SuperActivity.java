package com.ixnovik.network;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnovik.chatting.AppDatabase.DataHelper;

import org.json.JSONObject;

/**
 * Common base of the app's screens. It opens the chat database and receives the replies of
 * VollyNewApiActivity; subclasses override getFinalLogger to handle them.
 */
public class SuperActivity extends AppCompatActivity implements JsonResponce {

    public DataHelper dataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataHelper = DataHelper.getInstance(this);
    }

    @Override
    public void getFinalLogger(JSONObject response, int requestCode) {
    }
}

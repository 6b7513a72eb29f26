package com.ixnovik.network;

import org.json.JSONObject;

/**
 * Callback for server requests made through VollyNewApiActivity. The request code tells which
 * request the response belongs to.
 */
public interface JsonResponce {
    void getFinalLogger(JSONObject response, int requestCode);
}

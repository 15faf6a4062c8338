package com.renvedor.mobile.service;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.service.Service;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.utils.MyDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's request: it fires on construction. method 0 GET, 1 POST, 2 PUT, 3 DELETE (the values
 * of Volley's Request.Method), 4 a file upload whose params map names to local file paths.
 * onSuccess gets the reply body and the reply's own result code (Key.NORMAL_DATA 12000 is ok,
 * 0 when the body carries none). The logged-in session (AllOnly's token) is sent to the backend
 * (URLs under Url's base, not WeChat's) as the header "Authorization: Bearer token". With
 * showWait the waiting dialog shows until the reply.
 */
public abstract class MyService extends Service {

    private MyActivity context;
    private boolean showWait;

    public MyService(MyActivity context, int method, String url, Map<String, String> params,
                     Map<String, String> headers, boolean showWait, String waitText) {
        super(context);
        this.context = context;
        this.showWait = showWait;
        if (showWait) {
            MyDialog.NetworkWaiting(context, waitText);
        }
        Map<String, String> requestHeaders = headers;
        if (AllOnly.getToken() != null && url.startsWith(Url.getServiceUrl())) {
            requestHeaders = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
            requestHeaders.put("Authorization", "Bearer " + AllOnly.getToken());
        }
        switch (method) {
            case Request.Method.GET:
                GetVolley(url, params, requestHeaders);
                break;
            case Request.Method.POST:
                PostVolley(url, params, requestHeaders);
                break;
            case Request.Method.PUT:
                PutVolley(url, params, requestHeaders);
                break;
            case Request.Method.DELETE:
                DeleteVolley(url, params, requestHeaders);
                break;
            case 4:
                PostFileAsync(url, params, requestHeaders);
                break;
        }
    }

    public abstract void onStart(String cacheData);

    public abstract void onSuccess(String data, int code);

    public abstract void onFailure(Throwable error, String cacheData);

    public abstract void onHeaders(NetworkResponse response);

    @Override
    public void onMyStart(String cacheData) {
        onStart(cacheData);
    }

    @Override
    public void onMySuccess(String response) {
        if (showWait) {
            MyDialog.CancelNetworkWaiting(context);
        }
        int code = 0;
        try {
            JsonElement codeElement = JsonParser.parseString(response).getAsJsonObject().get("code");
            if (codeElement != null && codeElement.isJsonPrimitive()) {
                code = codeElement.getAsInt();
            }
        } catch (RuntimeException e) {
            // not a reply envelope: code stays 0
        }
        onSuccess(response, code);
    }

    @Override
    public void onMyHeaders(NetworkResponse response) {
        onHeaders(response);
    }

    @Override
    public void onMyFailure(Throwable error, String cacheData) {
        if (showWait) {
            MyDialog.CancelNetworkWaiting(context);
        }
        onFailure(error, cacheData);
    }
}

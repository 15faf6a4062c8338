/*
 * Abstract HTTP helper that a screen subclasses to get one request's results through onMyStart,
 * onMyHeaders, onMySuccess and onMyFailure. The four Volley methods first pass any cached body for
 * the URL to onMyStart synchronously, then queue a string request; onMyHeaders runs from
 * parseNetworkResponse on a Volley worker thread, and success or failure arrives afterwards on the
 * main thread, failure with the cached body read again. The two Async methods use a new
 * AsyncHttpClient instead and pass null as cached data. The constructor's listener stops the queue
 * once a request finishes, and the Async methods stop it at once.
 */
package com.renvedor.core.service;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renvedor.core.activity.MyActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public  abstract class Service{

    /**
     * Only GetVolley assigns this field; the other Volley methods declare a local of the same
     * name, so the field holds the latest GET request, whose parseNetworkResponse reads it to set
     * a redirect.
     */
    public StringRequest stringRequest;
   public  RequestQueue mQueue ;
    public AsyncHttpClient client;
    String mMethod = "0:";
    MyActivity activity;

    public Service(MyActivity a){
        mQueue = Volley.newRequestQueue(a);
        // Each instance sends one request, so its queue's threads end when that request finishes.
        mQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                mQueue.stop();
            }
        });
        activity = a;
     }

    public abstract void onMyStart(String cacheData);
    public abstract void onMySuccess(String response);
    public abstract void onMyHeaders(NetworkResponse response);
    public abstract void onMyFailure(Throwable error, String cacheData);

    // 带Header头信息的get请求
   public void GetVolley(String url, final Map<String, String> params, final Map<String, String> Headers){
          String query = null;
       if(params != null){
           // "&" joins them to a query that the address already holds.
           query = url.contains("?") ? "&" : "?";
           for (String key : params.keySet()) {
               query = query + key + "=" + params.get(key) + "&";
           }
           url += query;
       }
        // A final copy is needed because url is reassigned above and anonymous classes can capture
        // only effectively final locals.
        final String finalUrl = url;

        //取出缓存数据
        final String cacheData = (mQueue.getCache().get(mMethod+url) == null)?null:
                new String(mQueue.getCache().get(mMethod+url).data);
        // Runs on the calling thread before the request is queued, with the cached body decoded in
        // the platform default charset, or null when the key has no entry.
        onMyStart(cacheData);

        stringRequest = new StringRequest(
                Request.Method.GET,                          //数据请求方式
                url,                                         //数据请求地址
                new Response.Listener<String>() {            //请求数据成功后的操作
                    @Override
                    public void onResponse(String response) {
                        // Cancels other requests in this queue tagged with the same URL (the tag
                        // is set below) before reporting the body.
                        mQueue.cancelAll(finalUrl);
                        onMySuccess(response);
                    }
                },

                new Response.ErrorListener() {               //请求数据失败后的操作
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mQueue.cancelAll(finalUrl);
                        // The cache is read again at failure time, so onMyFailure gets whatever
                        // body is stored then, or null.
                        final String cacheData = (mQueue.getCache().get(mMethod+finalUrl) == null)?null:
                                new String(mQueue.getCache().get(mMethod+finalUrl).data);
                          onMyFailure(error,cacheData);
                    }
                }
        ){

            /*
            * 重写该方法增加头部信息
            * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A non-null map is sent as the complete header set; null falls back to Volley's
                // default, which adds no headers.
                if(Headers != null)
                {
                    return Headers;
                }
                return super.getHeaders();
            }

            @Override
            protected Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                // Runs for each parsed response on the worker thread, before delivery, so
                // onMyHeaders must not touch views directly.
                onMyHeaders(response);
              // For a 301 or 302 the Location header is stored as the redirect URL of the field's
              // request; without a Location header that value is null.
              if(response.statusCode == 301 || response.statusCode == 302){
                   String newUrl = response.headers.get("Location");
                    stringRequest.setRedirectUrl(newUrl);
             }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {



                return super.parseNetworkError(volleyError);
            }

        };

        // 设置超时时间
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,  //默认超时时间, 应设置一个稍微大点儿的
                1, //默认最大尝试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // The retry policy above allows one retry: with the default multiplier of 1 the first
        // attempt times out after 30 s and the retry after 60 s. The tag is what the callbacks
        // cancel by.
        stringRequest.setTag(url);
        mQueue.add(stringRequest);
    }
    // 提交表单(post请求)
    public void PostVolley(final String url, final Map<String, String> MyMap, final Map<String, String> Headers){


        // The cache is read under the bare URL; the form fields are not part of the key.
        final String cacheData = (mQueue.getCache().get(mMethod+url) == null)?null:
                new String(mQueue.getCache().get(mMethod+url).data);
        onMyStart(cacheData);


        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // As in GetVolley, same-URL requests are cancelled first, then the body is
                        // reported; the error path reads the cache again the same way.
                        mQueue.cancelAll(url);
                          onMySuccess(response);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mQueue.cancelAll(url);

                        final String cacheData = (mQueue.getCache().get(mMethod+url) == null)?null:
                                new String(mQueue.getCache().get(mMethod+url).data);
                          onMyFailure(error,cacheData);
                    }
                }
        ) {

            // post请求的请求参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                 // Volley sends these as a form-encoded body, UTF-8 by default; null gives no
                 // body.
                 if(MyMap != null)
                {
                    return MyMap;
                }
                return super.getParams();
            }


            // 重写方法,用于添加header的相关信息
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                if(Headers != null)
                {
                    return Headers;
                }
                return super.getHeaders();
            }

            @Override
            protected Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                // Unlike GetVolley, this override does not look at 301 or 302; it only passes the
                // response to onMyHeaders.
                onMyHeaders(response);
                return super.parseNetworkResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {


                return super.parseNetworkError(volleyError);
            }
        };

        // 设置超时时间
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,  //默认超时时间, 应设置一个稍微大点儿的,
                1,  //默认最大尝试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        stringRequest.setTag(url);
        mQueue.add(stringRequest);
    }

    // 提交表单(PUT请求)
    public void PutVolley(final String url, final Map<String, String> MyMap, final Map<String, String> Headers){

        // Same flow as PostVolley with the PUT method; the cache lookup uses the bare URL.
        final String cacheData = (mQueue.getCache().get(mMethod+url) == null)?null:
                new String(mQueue.getCache().get(mMethod+url).data);
        onMyStart(cacheData);

        StringRequest stringRequest = new StringRequest(
                Request.Method.PUT,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        mQueue.cancelAll(url);
                        onMySuccess(response);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mQueue.cancelAll(url);

                        final String cacheData = (mQueue.getCache().get(mMethod+url) == null)?null:
                                new String(mQueue.getCache().get(mMethod+url).data);
                        onMyFailure(error,cacheData);
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form-encoded into the PUT body as for POST.
                if(MyMap != null)
                {
                    return MyMap;
                }
                return super.getParams();
            }
            // 重写方法,用于添加header的相关信息
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

               if(Headers != null)
                {
                    return Headers;
                }
                return super.getHeaders();
            }

            @Override
            protected Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                onMyHeaders(response);
                return super.parseNetworkResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                return super.parseNetworkError(volleyError);
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,  //默认超时时间, 应设置一个稍微大点儿的,
                1,  //默认最大尝试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        stringRequest.setTag(url);
        mQueue.add(stringRequest);
    }

    // 提交表单(DELETE请求)
    public void DeleteVolley(String url, final Map<String, String> params, final Map<String, String> Headers){
         // params go into the query string as in GetVolley, since Volley sends no body with
         // DELETE.
         String query = null;
        if(params != null){
            query = url.contains("?") ? "&" : "?";
            for (String key : params.keySet()) {
                query = query + key + "=" + params.get(key) + "&";
            }
            url += query;
        }
        final String finalUrl = url;
        final String cacheData = (mQueue.getCache().get(mMethod+url) == null)?null:
                new String(mQueue.getCache().get(mMethod+url).data);
        onMyStart(cacheData);

        StringRequest stringRequest = new StringRequest(
                Request.Method.DELETE,                          //数据请求方式
                url,                                         //数据请求地址
                new Response.Listener<String>() {            //请求数据成功后的操作
                    @Override
                    public void onResponse(String response) {


                        mQueue.cancelAll(finalUrl);
                          onMySuccess(response);
                    }
                },

                new Response.ErrorListener() {               //请求数据失败后的操作
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mQueue.cancelAll(finalUrl);

                        final String cacheData = (mQueue.getCache().get(mMethod+finalUrl) == null)?null:
                                new String(mQueue.getCache().get(mMethod+finalUrl).data);
                        onMyFailure(error,cacheData);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if(Headers != null)
                {
                    return Headers;
                }
                return super.getHeaders();
            }

            @Override
            protected Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                onMyHeaders(response);
                return super.parseNetworkResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                return super.parseNetworkError(volleyError);
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,  //默认超时时间, 应设置一个稍微大点儿的,
                1,  //默认最大尝试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        stringRequest.setTag(url);
        mQueue.add(stringRequest);
    }


    /*
   *
   * 提交表单Async(post请求)
   * */
    public void PostAsync(final String url, final Map<String, String> map, final Map<String, String> Headers){
        // Entries with a null value are left out of the form; a null map sends an empty form.
        RequestParams params = new RequestParams();
        if(map != null) {
            Iterator<Map.Entry<String,String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String,String> entry  = iterator.next();
                if(entry.getValue() != null) {
                    params.put(entry.getKey(),entry.getValue());
                }
            }
        }

          // A new client on every call, so headers added here apply only to this request. The
          // Volley queue is not used here, so its threads end now.
          mQueue.stop();
          client = new AsyncHttpClient();

        // Headers with null values are skipped; the rest are added to this client only.
        if(Headers != null) {
            Iterator<Map.Entry<String,String>> iterator = Headers.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String,String> entry  = iterator.next();
                if(entry.getValue() != null) {

                    client.addHeader(entry.getKey(),entry.getValue());
                }
            }
        }

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();

                // This path reads no cache, so onMyStart always gets null here.
                onMyStart(null);
             }
            //请求成功
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Decoded with the platform default charset; a reply without a body (204) gives "".
                String result = responseBody == null ? "" : new String(responseBody);
                onMySuccess(result);
                // Runs after onMySuccess returns and cancels whatever is still running on the
                // client in the field, allowing interruption.
                client.cancelAllRequests(true);
            }
            //请求失败，响应失败
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // The status code and any error body are dropped; only the Throwable reaches
                // onMyFailure, with null as cached data.
                onMyFailure(error,null);
                client.cancelAllRequests(true);
            }
        });
    }

 /*
 *
 * 上传文件Async(post请求)
 * */
    public void PostFileAsync(final String url, final Map<String, String> map, final Map<String, String> Headers){
        // Everything up to client.post sits in the try, so a failure while building the request
        // only prints a stack trace and calls none of the onMy callbacks.
        try {
            RequestParams params = new RequestParams();
            if(map != null) {
                Iterator<Map.Entry<String,String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()){
                    Map.Entry<String,String> entry  = iterator.next();
                    if(entry.getValue() != null) {
                        // Each non-null value is a file path sent as a multipart file part;
                        // RequestParams.put throws FileNotFoundException for a missing file, which
                        // ends the call in the catch before the queue is stopped.
                        params.put(entry.getKey(),new File(entry.getValue()));
                    }
                }
            }

            mQueue.stop();
            client = new AsyncHttpClient();

            if(Headers != null) {
                Iterator<Map.Entry<String,String>> iterator = Headers.entrySet().iterator();
                while (iterator.hasNext()){
                    Map.Entry<String,String> entry  = iterator.next();
                    if(entry.getValue() != null) {
                        client.addHeader(entry.getKey(),entry.getValue());
                    }
                }
            }

            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    onMyStart(null);
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);

                }
                //请求成功
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    // Same decoding as PostAsync: platform default charset, and "" for a missing
                    // body.
                    String result = responseBody == null ? "" : new String(responseBody);
                    onMySuccess(result);
                    client.cancelAllRequests(true);
                }
                //请求失败，响应失败
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    onMyFailure(error,null);
                    client.cancelAllRequests(true);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }


    }

}

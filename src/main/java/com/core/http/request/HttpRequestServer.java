/*
 * Talks to the ad server. adInit and requestAd build a JSON object, and the private post method
 * adds the SDK version fields and any model's parameter fields, optionally encodes the JSON, and
 * sends it as a form field named data. Tracking reports and plain URL fetches go through sendText
 * as GETs, and downloadJar fetches raw bytes. Replies arrive on the main thread through the
 * callbacks; only a failure while building a POST is reported synchronously.
 */
package com.core.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.core.AdConfigConst;
import com.core.http.HttpEnum;
import com.core.http.client.NetworkResponse;
import com.core.http.client.Request;
import com.core.http.client.RequestQueue;
import com.core.http.client.Response;
import com.core.http.paras.RequestAdParas;
import com.core.http.response.comm.BinaryHttpResponseCallBack;
import com.core.http.response.comm.TextHttpResponseCallBack;
import com.core.model.BaseModel;
import com.core.model.Column;
import com.core.model.SDKInfo;
import com.core.status.SDKStatus;
import com.core.utils.Base64Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.net.URLEncoder;

/**
 * 与广告服务器的交互：参数加密后POST到 WEB_URL + 相对地址
 */
public class HttpRequestServer extends HttpRequest {

    /**
     * Relative path appended to AdConfigConst.WEB_URL for the init call.
     */
    private static final String INIT_URL = "init";
    private static final String PARAS_KEY = "data";

    public HttpRequestServer(Context context) {
        super(context);
    }

    /**
     * 初始化SDK
     */
    public void adInit(String sdkKey, String appId, String packageName, String appList, TextHttpResponseCallBack callBack) throws JSONException {
        JSONObject paras = new JSONObject();
        paras.put("sdkKey", sdkKey);
        paras.put("appId", appId);
        paras.put("packageName", packageName);
        paras.put("appList", appList);
        // No models are passed, so only these four keys plus the SDK version fields are sent.
        post(AdConfigConst.WEB_URL + INIT_URL, paras, callBack);
    }

    /**
     * 请求广告，参数为RequestAdParas里所有作为参数的@Column字段
     */
    public void requestAd(String relativeUrl, RequestAdParas requestAdParas, TextHttpResponseCallBack callBack) {
        // Starts from an empty object, so every parameter comes from RequestAdParas and SDKInfo.
        post(AdConfigConst.WEB_URL + relativeUrl, new JSONObject(), callBack, requestAdParas);
    }

    /**
     * 上报跟踪地址
     */
    public void adActionReport(String url, TextHttpResponseCallBack callBack) {
        sendText(Request.Method.GET, url, null, callBack);
    }

    /**
     * 请求返回json的地址，没有参数时GET
     */
    public void getResponseJson(String url, JSONObject params, TextHttpResponseCallBack callBack) {
        // A null params object means a plain GET. Any object, even an empty one, goes through post
        // and so gains the SDK fields and the optional encoding.
        if (params == null) {
            sendText(Request.Method.GET, url, null, callBack);
        } else {
            post(url, params, callBack);
        }
    }

    /**
     * 下载新的jar
     */
    public void downloadJar(String url, final BinaryHttpResponseCallBack callBack) {
        RequestQueue.getInstance().add(new CallBackRequest<byte[]>(Request.Method.GET, url, null, callBack) {
            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                // The body is passed on as raw bytes with no check, so any 2xx reply reaches
                // onResponse.
                return Response.success(response.data, null);
            }

            @Override
            protected void deliverResponse(byte[] response) {
                callBack.onResponse(response);
            }
        });
    }

    /**
     * 参数加上各model的@Column字段和SDK与API版本，加密后POST
     */
    private void post(String url, JSONObject paras, TextHttpResponseCallBack callBack, BaseModel... models) {
        // Later puts replace earlier keys, so a model field with the same name as a caller key or
        // an SDK field wins.
        try {
            SDKInfo sdkInfo = new SDKInfo();
            new SDKStatus(sdkInfo);
            putColumns(paras, sdkInfo);
            for (BaseModel model : models) {
                putColumns(paras, model);
            }
            String data = paras.toString();
            if (AdConfigConst.IS_ENCRYP_HTTPPARAMS) {
                data = Base64Utils.myEncode(data, Base64Utils.genKey());
            }
            // The form body is data=<URL-encoded text>, matching the form content type that
            // Request declares. For example, the unencoded JSON {"a":1} becomes
            // data=%7B%22a%22%3A1%7D.
            byte[] body = (PARAS_KEY + "=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8");
            sendText(Request.Method.POST, url, body, callBack);
        } catch (Exception e) {
            // Build failures are reported at once on the calling thread, not posted to the main
            // thread like network results.
            callBack.onErrorResponse(HttpEnum.HttpStatus.REQUEST_ERROE.getValue(), e.getMessage(), e);
        }
    }

    /**
     * isParas为true的@Column字段，键为name()，为空时用字段名
     */
    private static void putColumns(JSONObject paras, BaseModel model) throws IllegalAccessException, JSONException {
        // getDeclaredFields sees only the fields of the model's own class, not inherited ones. int
        // and long fields go in as numbers, and a null value leaves the key out of the JSON.
        for (Field field : model.getClass().getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null && column.isParas()) {
                field.setAccessible(true);
                paras.put(TextUtils.isEmpty(column.name()) ? field.getName() : column.name(), field.get(model));
            }
        }
    }
}

package com.core.http.response.comm;

import android.text.TextUtils;

import com.core.AdLog;
import com.core.http.HttpEnum;
import com.core.utils.Base64Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON类型响应消息解析类，继承于TextHttpResponseCallBack,是一个抽象类型的方法
 * @see TextHttpResponseCallBack
 */
public abstract class HttpResponseJson implements TextHttpResponseCallBack {
    private static final String TAG = HttpResponseJson.class.getSimpleName();
    public final static String STATUS_KEY = "status";
    public final static String RESULT_KEY = "result";
    protected String response;
    public int responseStatus;
    protected JSONObject responseJsonObject = null;

    public boolean isRequestSuccess(){
        boolean isRequestSuccess = false;
        if (responseStatus == HttpEnum.HttpStatus.OK.getValue()){
            isRequestSuccess = true;
        }
        return  isRequestSuccess;
    }

    public String decode(String data){
        String rtnStr = "";
        try {
            rtnStr = Base64Utils.myDecode(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnStr;
    }

    /**
     * 获得[result][String]类型数据
     * @return 解码后的result数据
     */
    public String getResultString(){
        String result = getStringByKey(RESULT_KEY);
        result = decode(result);
        AdLog.v(TAG,"getResultString ="+result);
        return result;
    }

    /**
     * 根据指定key获得[String]类型数据
     * @return 对应的字符串，没有则为空
     */
    public String getStringByKey(String key){
        String result = "";
        try {
            if(responseJsonObject !=null && responseJsonObject.has(key)){
                result = responseJsonObject.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 请求成功返回
     * @param response 响应的JSON数据
     */
    @Override
    public void onSuccessResponse(String response) {
        this.response = response;
        try {
            AdLog.i(TAG, "onResponse = " + response);
            if(!TextUtils.isEmpty(response)) {
                try {
                    responseJsonObject = new JSONObject(response);
                    if(responseJsonObject!=null&&responseJsonObject.has(STATUS_KEY)&& TextUtils.isDigitsOnly(responseJsonObject.getString(STATUS_KEY))){
                        this.responseStatus = responseJsonObject.getInt(STATUS_KEY);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                successResponseFunc(response);
            } else {
                onErrorResponse(HttpEnum.HttpStatus.REQUEST_ERROE.getValue(), response, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdLog.e(TAG, e);
        }
    }


    /**
     * 请求错误返回
     * @param status 响应状态
     * @param responseString 响应消息
     * @param throwable 异常
     */
    @Override
    public abstract void onErrorResponse(int status, String responseString, Throwable throwable);
    /**
     * 返回成功
     * @param response 响应信息
     */
    public abstract void successResponseFunc(final String response);
}

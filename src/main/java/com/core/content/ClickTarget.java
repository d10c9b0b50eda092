/*
 * Works out where a click on an ad should lead. For most ads this is the protocol's target URL,
 * but for a LiZi ad with particle type "1" it is a destination link that has to be fetched first.
 * When that link is missing, getTargetUrl returns it empty and starts a request. The clickid and
 * dstlink from the reply are stored on the protocol, and AdClick.onClick is called again so the
 * click proceeds with the fetched link.
 */
package com.core.content;

import android.app.Activity;
import android.text.TextUtils;

import com.core.AdEnum;
import com.core.AdLog;
import com.core.http.request.HttpRequestServer;
import com.core.http.response.comm.TextHttpResponseCallBack;
import com.core.model.AdProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickTarget {

    private static final String TAG = ClickTarget.class.getSimpleName();

    private AdClick adClick;

    private Activity activity;

    private String targetUrl;

    public ClickTarget(AdClick adClick) {
        // The target URL is captured here and is later passed through macro replacement before the
        // request is made.
        this.targetUrl = adClick.getAdContent().getAdProtocol().getTargetURL();
        this.activity = adClick.getActivity();
        this.adClick = adClick;
    }

    private void requestDownLoadUrl() {
        HttpRequestServer httpRequestServer = new HttpRequestServer(activity);
        // Replacement overwrites the stored field, so a repeated request on this object would
        // start from the already replaced URL.
        targetUrl = ReplaceUrl.replaceUrl(adClick.getAdContent(), adClick.getBaseRelativeLayout(), targetUrl);
        httpRequestServer.getResponseJson(targetUrl, null, new TextHttpResponseCallBack() {
            @Override
            public void onSuccessResponse(String responseString) {
                AdLog.v(TAG, "response = " + responseString);
                try {
                    if (!TextUtils.isEmpty(responseString)) {
                        JSONObject obj = new JSONObject(responseString);
                        String keyParam = "data";
                        String keyClickid = "clickid";
                        String keyDstlink = "dstlink";
                        // Expects a JSON object whose data member holds clickid and dstlink;
                        // missing or null members become empty strings, and a reply without data
                        // does nothing.
                        if (obj.has(keyParam) && !obj.isNull(keyParam)) {
                            String clickid = "";
                            String dstlink = "";
                            JSONObject jo = obj.getJSONObject(keyParam);
                            if(jo.has(keyClickid) && !jo.isNull(keyClickid)) {
                                clickid = jo.getString(keyClickid);
                            }
                            if(jo.has(keyDstlink) && !jo.isNull(keyDstlink)) {
                                dstlink = jo.getString(keyDstlink);
                            }
                            AdProtocol adProtocol = adClick.getAdContent().getAdProtocol();
                            adProtocol.setLizi_clickid(clickid);
                            adProtocol.setLizi_dstlink(dstlink);
                            // Re-runs the click now that the destination link is set; the view
                            // argument is not used there.
                            adClick.onClick(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(int statusCode, String responseString, Throwable throwable) {

            }
        });
    }

    public String getTargetUrl() {
        AdProtocol p = adClick.getAdContent().getAdProtocol();
        String targetUrl;
        if(isLiZiAd(p)) {
            //点击进一步处理
            targetUrl = p.getLizi_dstlink();
            AdLog.v(TAG, "getLizi_dstlink = " + targetUrl);
            // An empty link is returned at once while the request completes later, so the current
            // click goes on without a URL.
            if(TextUtils.isEmpty(targetUrl)) {
                requestDownLoadUrl();
            }
        }else{
            targetUrl = p.getTargetURL();
            AdLog.v(TAG, "targetUrl = " + targetUrl);
        }
        return targetUrl;
    }

    private boolean isLiZiAd(AdProtocol adProtocol) {
        // Both conditions must hold: the source is LIZI and the particle movement type is exactly
        // "1".
        if(!TextUtils.isEmpty(adProtocol.getDescriptionType()) && adProtocol.getDescriptionType().equals(String.valueOf(AdEnum.AdSource.LIZI)) &&
                !TextUtils.isEmpty(adProtocol.getParticleMovementPType()) && adProtocol.getParticleMovementPType().equals("1")) {
            return true;
        }
        return false;
    }

}

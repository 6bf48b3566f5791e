/*
 * Receives callbacks from the WeChat OpenSDK and passes the login outcome to the shared LiveData
 * of LoginViewModel. onCreate hands its Intent to the IWXAPI taken from WxHelper.api, which calls
 * back onReq or onResp on this activity. onResp maps the response code to an Info value and then
 * closes the activity.
 */
package com.brivaza.idphoto.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brivaza.idphoto.bean.Info;
import com.brivaza.idphoto.viewModel.LoginViewModel;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import com.event.translate_ja.open.wx.WxHelper;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static String TAG = "MicroMsg.WXEntryActivity";
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the shared API instance, so that instance must exist before this activity is
        // launched.
        wxApi = WxHelper.api;
        try {
            Intent intent = getIntent();
            wxApi.handleIntent(intent, this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "baseReq.getType():" + baseReq.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "resp.errCode:" + resp.errCode);
        // Only these three codes post a result, and any other code posts nothing before the
        // activity finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.d(TAG, "微信登录成功");
                // The code from the SendAuth response becomes the payload of Info.success.
                String authCode = ((SendAuth.Resp) resp).code;
                Log.d(TAG, "code received");
                // postValue may be called from any thread, and observers receive the value on the
                // main thread.
                LoginViewModel.Companion.getResultLiveData().postValue(Info.Companion.success(authCode));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.d(TAG, "取消登录");
                LoginViewModel.Companion.getResultLiveData().postValue(Info.Companion.fail(null,"取消登录",null));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.d(TAG, "授权出错");
                LoginViewModel.Companion.getResultLiveData().postValue(Info.Companion.fail(null,"授权出错",null));
                break;
        }
        // Runs for every response, so the activity closes right after handling it.
        finish();
    }
}

/*
 * Receives the result WeChat sends back after a payment and turns it into a success flag with a
 * message for PayVm. onCreate hands the launching intent to the API object kept in WxHelper, and
 * that object calls back onReq or onResp on this activity. onReq only logs. onResp reports a
 * result only for pay responses, and it finishes the activity whatever the response type.
 */
package com.brivaza.idphoto.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brivaza.idphoto.viewModel.PayVm;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import com.event.translate_ja.open.wx.WxHelper;

/**
 * Receives the WeChat pay result and hands it to PayVm's result broadcast.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static String TAG = "MicroMsg.WXPayEntryActivity";
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Responses of any other type post no result, but they still reach finish() below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // There are three outcomes: ERR_OK is a success, a user cancel is a failure with the
            // cancel message, and every other code is a plain failure.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    PayVm.Companion.postPayResult(true, "支付成功");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    PayVm.Companion.postPayResult(false, "取消支付");
                    break;
                default:
                    PayVm.Companion.postPayResult(false, "支付失败");
                    break;
            }
        }
        finish();
    }
}

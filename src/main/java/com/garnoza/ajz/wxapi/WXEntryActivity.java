/*
 * Receives WeChat SDK callbacks. It hands its intent to the shared IWXAPI and finishes at once
 * without a layout. Only a successful auth response is acted on, by posting its code as a
 * LOGIN_BY_WECHAT event; share results and incoming requests are ignored.
 */
package com.garnoza.ajz.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.garnoza.ajz.util.Constant;
import com.garnoza.ajz.util.EventBusUtil;
import com.garnoza.ajz.widget.wxshare.WechatShareManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调入口（微信SDK约定的类名）：授权成功后把code交给网页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatShareManager.getInstance(this).getWXApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // ERR_OK rules out cancelled or denied logins, which post nothing.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBusUtil.post(Constant.LOGIN_BY_WECHAT, ((SendAuth.Resp) resp).code);
        }
    }
}

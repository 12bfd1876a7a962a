/*
 * Process-wide holder of one WeChat IWXAPI, created and registered with WxShareUtils' app id on
 * first use. To share a picture, it loads the URL as a Bitmap through Glide and sends an image
 * message with a 150-pixel square thumbnail to a chat or the timeline. Login sends an auth
 * request. WXEntryActivity reads responses through this same API object.
 */
package com.garnoza.ajz.widget.wxshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享图片与微信登录
 */
public class WechatShareManager {
    private static final int THUMB_SIZE = 150;
    /**
     * Guarded by the synchronized getInstance. Only the application context is kept, so passing an
     * Activity does not retain it.
     */
    private static WechatShareManager mInstance;
    private final Context mContext;
    private final IWXAPI mWXApi;

    private WechatShareManager(Context context) {
        mContext = context.getApplicationContext();
        mWXApi = WXAPIFactory.createWXAPI(mContext, WxShareUtils.WECHAT_APP_ID, true);
        mWXApi.registerApp(WxShareUtils.WECHAT_APP_ID);
    }

    public static synchronized WechatShareManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WechatShareManager(context);
        }
        return mInstance;
    }

    public IWXAPI getWXApi() {
        return mWXApi;
    }

    /**
     * 下载图片后分享
     *
     * @param scene 0：会话，1：朋友圈
     */
    public void sharePictureByUrl(String url, int scene) {
        // Glide delivers the bitmap on the main thread. A failed load triggers nothing, so no
        // share happens and the caller is not told.
        Glide.with(mContext).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                sharePicture(resource, scene);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private void sharePicture(Bitmap bitmap, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.thumbData = WxShareUtils.bmpToThumbData(bitmap, THUMB_SIZE);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp gives each share request its own transaction string.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        // Any scene other than 1 sends to a chat session; for example, 0 and 5 both go to a
        // conversation.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mWXApi.sendReq(req);
    }

    public void loginByWeChat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The scope requests user-info authorisation, and state gets a timestamp suffix.
        req.state = "login" + System.currentTimeMillis();
        mWXApi.sendReq(req);
    }
}

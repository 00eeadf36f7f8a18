/*
 * Shares a fixed webpage link through the WeChat Open SDK, either to the timeline or to a chat,
 * with the app logo attached as a compressed thumbnail. The singleton accessor is separate from
 * the static share methods, which need no instance.
 */
package share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvoza.puddingvoice.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util2.AppHolder;
import logging.Logger;
import app.util3.DeviceTypeUtils;

import java.io.ByteArrayOutputStream;

/**
 * 描述：微信分享
 */

public final class WeChatShare {
    public static volatile WeChatShare instance;

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully built instance.
     */
    public static WeChatShare getInstance() {
        if (instance == null) {
            synchronized (WeChatShare.class) {
                if (instance == null) {
                    instance = new WeChatShare();
                }
            }
        }
        return instance;
    }

    /**
     * Encodes the bitmap as WEBP at quality 100 and then recycles it, so the caller must not use
     * the bitmap afterwards. A null bitmap or any failure returns an empty array.
     */
    public static byte[] compressBitmap(Bitmap bitmap) {
        byte[] res = new byte[0];
        try {
            if (null != bitmap) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, baos);
                res = baos.toByteArray();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                System.gc();
            }
        } catch (Exception e) {
            Logger.log("Exception:" + e.getMessage());
        }

        return res;
    }

    public static void shareWebpage(boolean isFriends) {
        String tag = Logger.TAG;
        try {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(AppHolder.context, "YOUR_WECHAT_APP_ID", false);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "https://share.example/";
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = DeviceTypeUtils.getString(R.string.share_app_msg_share_app_download_title);
            msg.description = DeviceTypeUtils.getString(R.string.share_app_fuction_desc);
            Bitmap thumb = BitmapFactory.decodeResource(AppHolder.context.getResources(), R.drawable.icon_logo_voice);

            // compressBitmap has normally recycled thumb by this point, so the check below only
            // recycles it if that step was skipped.
            msg.thumbData = compressBitmap(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp suffix gives each request its own transaction string.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            // true sends to the timeline (Moments); false sends to a single chat.
            if (isFriends) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }

            if (thumb != null && !thumb.isRecycled()) {
                thumb.recycle();
            }
            System.gc();
            wxapi.sendReq(req);

        } catch (IllegalStateException e) {
            Logger.log("IllegalStateException:" + e.getMessage());
        } catch (Exception e) {
            Logger.log("Exception:" + e.getMessage());
        }
    }

}

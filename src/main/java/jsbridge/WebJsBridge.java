/*
 * Registered as "report" on a platform WebView, packs a script's post data with the page url,
 * which a callable reads on the main thread while the script's call blocks for it.
 */
package jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.concurrent.FutureTask;

public final class WebJsBridge {
    public static final String tag = RuleUtil.genTag("WebJsManager");
    public WebView webView;
    public WebUrlProvider urlCallable;

    /** Lets the page's script reach this bridge as "report"; the page's url is read for its posts. */
    public final void setWebView(WebView webView){
        // A null view changes nothing, so any earlier view and provider stay.
        if(webView != null){
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(this, "report");

            this.webView = webView;
            this.urlCallable = new WebUrlProvider(this);
        }
    }

    @JavascriptInterface
    public String packPostString(String data, String argsSring){
        // Until a view is set, posts are packed with a null url instead of failing.
        if(webView == null){return JsParamsPacker.packPostData(null, data, argsSring);}
        FutureTask task = new FutureTask<>(urlCallable);
        // The url is read on the main thread, as the web view asks.
        if(Looper.myLooper() == Looper.getMainLooper()){task.run();}else{new Handler(Looper.getMainLooper()).post(task);}
        try{
            // On the main thread the task already ran, so get returns at once; elsewhere it blocks
            // until the posted task runs.
            final String result = (String) task.get();
            final String packed = JsParamsPacker.packPostData(result, data, argsSring);
            return packed;
        }catch(Exception e){
            LogUtil.e(tag, " web error ", e);
            final String nullpacked = JsParamsPacker.packPostData(null, data, argsSring);
            return nullpacked;
        }
    }
}

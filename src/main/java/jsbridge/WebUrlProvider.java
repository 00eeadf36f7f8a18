/*
 * Callable giving the current URL of a WebJsBridge's webView, returned as Object rather than
 * String.
 */
package jsbridge;

import java.util.concurrent.Callable;

public final class WebUrlProvider implements Callable {
    public final WebJsBridge manager;

    public WebUrlProvider(WebJsBridge manager){
        this.manager = manager;
    }

    @Override
    public final Object call(){
        return this.manager.webView.getUrl();
    }
}

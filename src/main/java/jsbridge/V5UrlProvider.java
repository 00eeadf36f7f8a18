/*
 * Callable returning the current URL of the bridge's webView, letting another component read it by
 * running call() where it chooses.
 */
package jsbridge;

import java.util.concurrent.Callable;

public final class V5UrlProvider implements Callable {
    public final V5WebJsBridge manager;

    public V5UrlProvider(V5WebJsBridge manager){
        this.manager = manager;
    }
    
    @Override
    public final String call(){
        return this.manager.webView.getUrl();
    }
}

package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.storage.ComponentBridge;

import com.elvoza.puddingvoice.bean.RefreshBean;
import com.elvoza.puddingvoice.bean.RspMsg;
import com.elvoza.puddingvoice.bean.User;
import com.elvoza.puddingvoice.constant.ModuleConfig;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import stubs.backend.BackendServer;

/** The request rules every call rests on: the gateway signature and the token refresh on 1007. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
    }

    /** Signs in through the app's request classes and keeps the tokens as the login screen does. */
    private String signIn(String phone) {
        RspMsg<?> sent = (RspMsg<?>) ApiHelper.api.sendVerificationCode(phone, 86).blockingFirst();
        assertEquals(0, sent.getCode());
        // The code is the one the stub server issued for this phone, so the login goes through.
        RspMsg<?> login = Observable.create(new RefreshObservable(phone, 0, server.smsCode(phone))).blockingFirst();
        assertEquals(0, login.getCode());
        RefreshBean bean = (RefreshBean) login.getData();
        ComponentBridge.sharedStore.putString(ModuleConfig.ACCESS_TOKEN_KEY, bean.getAccess_token());
        ComponentBridge.sharedStore.putString(ModuleConfig.REFRESH_TOKEN_KEY, bean.getRefresh_token());
        return bean.getAccess_token();
    }

    private String stored(String key) {
        return ((MMKV) ComponentBridge.sharedStore.target).decodeString(key, "");
    }

    @Test
    public void signedRequestsPassTheGateway() {
        // GET with sorted query, POST with body, and a bearer-carrying call all pass the signature check
        signIn("13800000001");
        RspMsg<?> usage = (RspMsg<?>) ApiHelper.INSTANCE.createTextRequest("hotword_max_count").blockingFirst();
        // The server's message is the assertion text, so a refused call shows why it failed.
        assertEquals(usage.getMsg(), 0, usage.getCode());
        RspMsg<?> wrong = Observable.create(new RefreshObservable("13800000001", 0, "000000x")).blockingFirst();
        // A wrong code still comes back as the handler's own error message, which shows the signed
        // POST passed the gateway.
        assertEquals("验证码错误", wrong.getMsg());
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheCallRetried() {
        String first = signIn("13800000002");
        // The call first answers 1007. The refresh stores a new access token and the call is
        // retried with it, so the caller sees code 0.
        server.expireAccessTokens();
        RspMsg<?> info = (RspMsg<?>) ApiHelper.createKindRequest(86, "13800000002").blockingFirst();
        assertEquals(0, info.getCode());
        assertEquals("13800000002", ((User) info.getData()).getUserPhone());
        assertNotEquals(first, stored(ModuleConfig.ACCESS_TOKEN_KEY));

        // a refresh token the server no longer knows: the 1007 answer comes back unchanged
        server.expireAccessTokens();
        ComponentBridge.sharedStore.putString(ModuleConfig.REFRESH_TOKEN_KEY, "unknown");
        RspMsg<?> stale = (RspMsg<?>) ApiHelper.createKindRequest(86, "13800000002").blockingFirst();
        assertEquals(1007, stale.getCode());
        // A failed refresh leaves the stored refresh token as it was, and no second refresh is
        // tried.
        assertTrue(stored(ModuleConfig.REFRESH_TOKEN_KEY).equals("unknown"));
    }
}

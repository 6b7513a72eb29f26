package com.ixnovik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.google.firebase.FirebaseApp;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.chatting.AppDatabase.DataHelper;
import com.ixnovik.chatting.BaseActivity;
import com.ixnovik.chatting.ChattingActivity;
import com.ixnovik.chatting.VolleySingleton;
import com.ixnovik.stubserver.Store;
import com.ixnovik.stubserver.StubServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Base of the job tests: starts the stub server, points the app's server setting at it, and waits
 * on the main looper for the app to handle the server's replies. Traffic to any other host (the
 * ads and Facebook SDKs) goes to a closed local port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;

    static {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if (host == null || host.equals("127.0.0.1") || host.equals("localhost")) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @Before
    public void startServer() throws Exception {
        // As in a fresh process: these singletons and flags would otherwise outlive a test.
        clearStatic(DataHelper.class, "sDataHelper");
        clearStatic(LocalBroadcastManager.class, "mInstance");
        clearStatic(VolleySingleton.class, "instance");
        BaseActivity.isActivityVisible = false;
        ChattingActivity.isActivityVisible = false;
        // On a device Firebase's init provider does this at start; the host does it here.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        server = StubServer.start();
        System.setProperty("ixnovik.server", server.url());
    }

    @After
    public void stopServer() {
        // The request queue would outlive the test: a late reply would reach the next test's
        // screens, and a request still waiting on this server would hold up the next test's.
        requestQueue().stop();
        server.stop();
        System.clearProperty("ixnovik.server");
    }

    /**
     * Creates an account on the server and stores its session on the device as LoginActivity
     * does after a login; a business also gets its businesses row. Returns the users row.
     */
    protected Map<String, String> signIn(String userType, String name) {
        Map<String, String> user = server.store.addUser(Store.row("user_type", userType, "name", name,
                "email", name.toLowerCase().replace(' ', '.') + "@example.com", "mobile", "5550100", "password", "secret1",
                "login_type", "normal", "user_image", "", "business_type", userType.equals("business") ? "barber" : ""));
        if (userType.equals("business")) {
            server.store.insert("businesses", "business_id", Store.row("user_id", user.get("user_id"), "business_name", name,
                    "business_provider_name", name, "appointment_start_time", "09:00:00", "appointment_end_time", "17:00:00",
                    "appointment_interval", "30", "business_start_time", "09:00:00", "business_end_time", "17:00:00"));
        }
        Context app = RuntimeEnvironment.getApplication();
        for (String field : new String[] {"user_id", "name", "mobile", "email", "user_type", "login_type", "mobile_auth_token", "business_type"}) {
            CommonUtility.setGlobalString(app, field, user.get(field));
        }
        CommonUtility.setGlobalString(app, "is_logged_in", "1");
        return user;
    }

    private static RequestQueue requestQueue() {
        try {
            Field queue = VolleySingleton.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            return (RequestQueue) queue.get(VolleySingleton.getInstance(RuntimeEnvironment.getApplication()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void clearStatic(Class<?> owner, String field) throws ReflectiveOperationException {
        Field instance = owner.getDeclaredField(field);
        instance.setAccessible(true);
        if (instance.get(null) instanceof DataHelper) {
            ((DataHelper) instance.get(null)).close();
        }
        instance.set(null, null);
    }

    /**
     * Runs the main looper until the condition holds and no request of the app is still on its
     * way (the server's replies have all been handled, so a late one can't change the screen).
     */
    protected void waitFor(BooleanSupplier condition) {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10000;
        main.idle();
        while (!condition.getAsBoolean() || requestsInFlight() > 0) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            main.poll(50);
            main.idle();
        }
    }

    private static int requestsInFlight() {
        int[] count = {0};
        requestQueue().cancelAll(request -> {
            count[0]++;
            return false;
        });
        return count[0];
    }
}

/*
 * Drives LoginActivity and the screens it leads to: email login and the session prefs it stores,
 * field checks and a server error, Facebook login, forgot password, and guest mode. A static
 * initializer installs a JVM-wide https handler and a loopback HttpServer. With them, the Facebook
 * SDK's Graph "me" request gets the JSON held in graphMe, which facebookLogin sets before each
 * tap. Each test seeds its account with account() and then opens the screen with the matching
 * "selectType" extra.
 */
package com.ixnovik.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.FacebookActivity;
import com.facebook.login.LoginResults;
import com.google.android.material.navigation.NavigationView;
import com.ixnovik.Activity.Business.BusinessDashBoardActivity;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.Activity.Customer.GuestDashBoardActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.StandardMessages;
import com.ixnovik.stubserver.Store;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs A3 (email login), A4 (Facebook login), A6 (forgot password) and A7 (guest). */
public class LoginTest extends ServerTest {

    /**
     * The "selectType" extra tells the screen which kind of account is logging in, and it is
     * passed on to the screens it opens.
     */
    private LoginActivity login(String selectType) {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("selectType", selectType)).setup().get();
    }

    /**
     * An empty fbId makes a "normal" account. Any other value makes a "facebook" account with that
     * fb_id. The password and image path are fixed so that the assertions can use them.
     */
    private Map<String, String> account(String userType, String email, String fbId) {
        return server.store.addUser(Store.row("user_type", userType, "name", "Bo Barber", "email", email, "mobile", "5550100",
                "password", "secret1", "login_type", fbId.isEmpty() ? "normal" : "facebook", "fb_id", fbId,
                "user_image", "uploads/bo.jpg", "business_type", "barber"));
    }

    private void typeAndLogin(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_name_et)).setText(email);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        // The click checks the fields first. A failed check shows a toast and sends no request.
        login.findViewById(R.id.login_btn).performClick();
    }

    private static String opened(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // activity started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String pref(String key) {
        return CommonUtility.getGlobalString(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void businessLogsInWithEmailAndPassword() {
        Map<String, String> user = account("business", "bo@example.com", "");
        LoginActivity login = login("business");
        // The spaces around the email still let the login succeed, so the input is trimmed before
        // it is sent.
        typeAndLogin(login, " bo@example.com ", "secret1");
        waitFor(login::isFinishing);

        assertEquals(BusinessDashBoardActivity.class.getName(), opened(login));
        assertEquals("Login successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(user.get("user_id"), pref("user_id"));
        assertEquals(user.get("mobile_auth_token"), pref("mobile_auth_token"));
        assertEquals("business", pref("user_type"));
        assertEquals("barber", pref("business_type"));
        // The image pref holds the server URL followed by the stored relative path.
        assertEquals(server.url() + "uploads/bo.jpg", pref("user_image"));
    }

    @Test
    public void loginChecksFieldsThenShowsServerMessageForWrongPassword() {
        account("customer", "cy@example.com", "");
        LoginActivity login = login("customer");
        // Each entry holds an email, a password and the expected toast. The entries cover an empty
        // email, an email with no domain suffix, a password of one space, and a five-character
        // password.
        String[][] mistakes = {{"", "secret1", StandardMessages.EMAIL}, {"cy@example", "secret1", StandardMessages.INVALIDEMAIL},
                {"cy@example.com", " ", StandardMessages.PASSWORD}, {"cy@example.com", "12345", StandardMessages.PASSWORD_LENGTH}};
        // These checks fail before any request is made, so each toast can be read at once without
        // waitFor.
        for (String[] mistake : mistakes) {
            typeAndLogin(login, mistake[0], mistake[1]);
            assertEquals(mistake[2], ShadowToast.getTextOfLatestToast());
        }

        typeAndLogin(login, "cy@example.com", "wrong-one");
        // A correct form with the wrong password reaches the server, and the server's message
        // appears as the toast.
        waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", pref("user_id"));
    }

    /** Facebook's Graph "me" reply: https to graph.facebook.com/.../me reaches it on a loopback port, anything else the closed port 9. */
    private static volatile String graphMe;

    static {
        try {
            // Port 0 lets the system pick a free loopback port, which is read back later through
            // getAddress().
            HttpServer graph = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // Every path gets a 200 reply whose body is the current graphMe.
            graph.createContext("/", exchange -> {
                byte[] body = graphMe.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            graph.start();
            // The factory can be set only once per JVM, and a static initializer runs once per
            // class load. Returning null for other protocols keeps their default handlers.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    boolean me = url.getHost().equals("graph.facebook.com") && url.getPath().endsWith("/me");
                    // The request is switched to plain http on loopback, so no TLS is involved.
                    // getFile keeps the path and query.
                    URLConnection connection = new URL("http", "127.0.0.1", me ? graph.getAddress().getPort() : 9, url.getFile()).openConnection();
                    // The SDK sets chunked streaming on every request, GETs too; the JDK's connection (unlike Android's) then sends a body.
                    connection.setDoOutput(me);
                    return connection;
                }
            });
        } catch (IOException e) {
            // A failure here stops the class from loading, so no test runs without the fake Graph
            // endpoint.
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Taps the Facebook button and hands back Facebook's successful login of fbId; the app then asks Graph for "me". */
    private LoginActivity facebookLogin(String fbId) {
        // graphMe must be set before the tap, because the Graph request follows the login result.
        graphMe = "{\"id\":\"" + fbId + "\",\"name\":\"Fay Book\",\"email\":\"fay@example.com\"}";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = login("customer");
        login.findViewById(R.id.fb_btn).performClick();
        assertEquals(FacebookActivity.class.getName(), opened(login));
        // The pending FacebookActivity intent is taken so that receiveResult can answer it with
        // its own request code.
        Intent facebook = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, LoginResults.success(facebook, fbId));
        return login;
    }

    @Test
    public void facebookLoginOfKnownIdLogsInAndUnknownIdOpensPrefilledSignUp() {
        Map<String, String> user = account("customer", "other@example.com", "777");
        // "777" matches the seeded account's fb_id, so the login goes straight to the customer
        // dashboard.
        LoginActivity known = facebookLogin("777");
        waitFor(known::isFinishing);
        assertEquals(CustomerDashBoardActivity.class.getName(), opened(known));
        assertEquals(user.get("mobile_auth_token"), pref("mobile_auth_token"));

        LoginActivity unknown = facebookLogin("888");
        // An unknown id does not finish the screen, so the test waits for any started activity
        // instead.
        waitFor(() -> shadowOf(unknown).peekNextStartedActivity() != null);
        Intent signUp = shadowOf(unknown).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("fay@example.com", signUp.getStringExtra("email"));
        assertEquals("Fay Book", signUp.getStringExtra("name"));
        assertEquals("888", signUp.getStringExtra("fb_id"));
        assertEquals("facebook", signUp.getStringExtra("type"));
        // The picture URL is built from the Graph id and is passed to sign-up.
        assertEquals("http://graph.facebook.com/888/picture?type=large", signUp.getStringExtra("image"));
        assertEquals("customer", signUp.getStringExtra("selectType"));
        // Only sign-up would create the user, so none exists yet.
        assertTrue(server.store.where("users", "fb_id", "888").isEmpty());
    }

    @Test
    public void forgotPasswordResetsKnownEmailAndShowsMessageForUnknown() {
        Map<String, String> user = account("business", "bo@example.com", "");
        LoginActivity login = login("business");
        login.findViewById(R.id.forgot_pass_tv).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals("business", next.getStringExtra("selectType"));
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        EditText email = forgot.findViewById(R.id.email_et);

        // An empty email fails locally with no request.
        forgot.findViewById(R.id.submit_btn).performClick();
        assertEquals(StandardMessages.EMAIL, ShadowToast.getTextOfLatestToast());

        email.setText("nobody@example.com");
        forgot.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> "No account is registered with this email address".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forgot.isFinishing());

        email.setText("bo@example.com");
        forgot.findViewById(R.id.submit_btn).performClick();
        waitFor(forgot::isFinishing);
        // The stored row's password has changed, so the reset reached the store.
        assertEquals("A new password has been sent to bo@example.com", ShadowToast.getTextOfLatestToast());
        assertNotEquals("secret1", user.get("password"));
    }

    @Test
    public void guestButtonOpensGuestDashboardWhoseLoginItemReturnsToTypeChoice() {
        LoginActivity login = login("customer");
        login.findViewById(R.id.guest_btn).performClick();
        // The guest path finishes at once without the server, so no waitFor is needed.
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(GuestDashBoardActivity.class.getName(), next.getComponent().getClassName());

        GuestDashBoardActivity guest = Robolectric.buildActivity(GuestDashBoardActivity.class, next).setup().get();
        ((NavigationView) guest.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_login, 0);
        Intent select = shadowOf(guest).getNextStartedActivity();
        assertEquals(SelectTypeActivity.class.getName(), select.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the type choice replace the whole task rather than stack
        // on the guest screen.
        assertTrue((select.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(guest.isFinishing());
    }
}

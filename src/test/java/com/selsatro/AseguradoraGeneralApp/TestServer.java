package com.selsatro.AseguradoraGeneralApp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import java.util.function.BooleanSupplier;

import app.base.EventSubscriber;
import app.login2.LoginPresenter;
import app.util2.AppPreferences;
import network.HttpClientProvider;
import okhttp3.Dispatcher;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import stubserver.InsurerServer;

/**
 * The server replacement that the app's tests talk to: one per test JVM, since the app builds its
 * API client once per process, with the app's API setting pointed at it.
 */
public final class TestServer {
    public static final String DEMO_EMAIL = "demo@example.com";
    public static final String DEMO_PASSWORD = "Demo1234";

    private static InsurerServer server;

    private TestServer() {
    }

    public static synchronized InsurerServer get() {
        if (server == null) {
            server = InsurerServer.start(0);
            System.setProperty("insurer.api.url", server.baseUrl());
        }
        return server;
    }

    /**
     * The server as seeded, for a test's start.
     */
    public static InsurerServer fresh() {
        if (server != null) {
            // Calls still out from the previous test, or asked for by its answers still queued,
            // carry its session, which the reset forgets: their 401 would end this test's session.
            // They finish first, or are cancelled.
            runLooperUntil(TestServer::quiet, 10000);
            HttpClientProvider.getOkHttpClient().dispatcher().cancelAll();
        }
        try {
            get().reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /**
     * Signs the demo user in through the app's own sign-in call and keeps the session as the
     * sign-in screen does.
     */
    public static UserBean signIn() {
        final UserBean[] user = new UserBean[1];
        new LoginPresenter(RuntimeEnvironment.getApplication(), new EventSubscriber() {
            @Override
            public void handle(Object tag, Object event) {
                if (event instanceof LoginPresenter.LoginSuccess) {
                    user[0] = ((LoginPresenter.LoginSuccess) event).getUser();
                }
            }
        }).loginWithEmail(DEMO_EMAIL, DEMO_PASSWORD, "");
        waitUntil(() -> user[0] != null);
        AppPreferences.getInstance().saveUserProfile(user[0], true);
        return user[0];
    }

    /**
     * Runs the main looper until the condition holds: answers arrive on OkHttp's threads and are
     * posted to the main looper.
     */
    public static void waitUntil(BooleanSupplier condition) {
        assertTrue("condition not reached in time", runLooperUntil(condition, 15000));
    }

    private static boolean runLooperUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** No request is out and every answer is shown. */
    private static boolean quiet() {
        Dispatcher calls = HttpClientProvider.getOkHttpClient().dispatcher();
        return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /**
     * Lays the screen out and runs the main looper until no request is out and every answer is
     * shown, as a user who waits for each list: a late answer would reset what was chosen after it.
     */
    public static void settle(Runnable layOut) {
        waitUntil(() -> {
            layOut.run();
            shadowOf(Looper.getMainLooper()).idle();
            return quiet();
        });
    }

    /**
     * Starts the activity that the given one started last, as Android would.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}

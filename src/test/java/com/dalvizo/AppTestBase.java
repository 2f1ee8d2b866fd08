/*
 * Base for the app's Robolectric tests. It starts one StubServer per JVM on the stub.port system
 * property and clears the app's singletons and the recorded requests before each test. It launches
 * MOActivityMain with chosen cities and reads the pager's pages. Replies arrive on HTTP threads,
 * so tests call waitFor, which runs the paused main looper in 50 ms steps until a condition holds
 * or 20 real seconds pass.
 */
package com.dalvizo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvizo.http.MOHttpManager;
import com.squareup.otto.OttoBusSington;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;

/**
 * Runs the app in Robolectric against the stand-in in stubs/, which the proxy setting in the
 * pom points it at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Shared by every subclass in the JVM; a test that stops it must start a new one itself,
     * because startStub only starts a server while this is null.
     */
    protected static HttpServer sStub;

    protected ActivityController<MOActivityMain> mController;
    protected MOActivityMain mMain;

    @BeforeClass
    public static void startStub() throws Exception {
        if (sStub == null) {
            // Integer.getInteger gives null when stub.port is unset, and unboxing that into
            // start(int) throws, so the property must be set for any test to run.
            sStub = StubServer.start(Integer.getInteger("stub.port"));
        }
    }

    /** The app's singletons outlive a test; each test starts the process afresh. */
    @Before
    public void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] {MOSharedPreference.class, MOHttpManager.class, OttoBusSington.class}) {
            // Each of the three classes must declare a static mInstance field, or getDeclaredField
            // throws and the test errors before it starts.
            Field instance = c.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Tests match on this list, so each one sees only its own requests.
        StubServer.REQUESTS.clear();
    }

    /** Starts the launcher, with these cities stored, or as a first run when none are given. */
    protected MOActivityMain startMain(String... cities) {
        if (cities.length > 0) {
            // Cities are stored comma-joined with a trailing comma, so SEOUL and TOKYO become
            // "SEOUL,TOKYO,", the form getCities returns in the tests.
            RuntimeEnvironment.getApplication()
                    .getSharedPreferences(MOSharedPreference.PREFERENCE_SETTINGS, 0).edit()
                    .putBoolean(MOSharedPreference.PREFERENCE_FIRST, true)
                    .putString(MOSharedPreference.PREFERENCE_POSITION, String.join(",", cities) + ",")
                    .commit();
        }
        mController = Robolectric.buildActivity(MOActivityMain.class).setup();
        mMain = mController.get();
        idle();
        return mMain;
    }

    /** Runs the main looper, with time passing, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A real-time deadline, because the looper's clock only moves when idle runs.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle();
        }
    }

    protected static void idle() {
        // Advances the paused main looper's clock by 50 ms and runs what falls due; the short real
        // sleep gives HTTP threads time to deliver replies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected ViewPager pager() {
        return (ViewPager) mMain.findViewById(R.id.viewpager);
    }

    protected Fragment page(int position) {
        return ((FragmentStatePagerAdapter) pager().getAdapter()).getItem(position);
    }

    protected String text(int position, int id) {
        return ((TextView) page(position).getView().findViewById(id)).getText().toString();
    }

    /** Waits until the city page has its weather and its clothes. */
    protected void waitForPage(int position) {
        waitFor("page " + position, () -> page(position).getView() != null
                && page(position).getView().findViewById(R.id.imageview_wear).isShown());
    }

    protected static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}

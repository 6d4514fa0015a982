package ir.eltevan.app.chidane;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import ir.eltevan.app.chidane.activity.LoginActivity;
import ir.eltevan.app.chidane.library.SharedPanel;
import www.shixon.com.R;

import static org.robolectric.Shadows.shadowOf;

/** Base of the app's Robolectric tests: a freshly seeded backend stand-in per test class, and waits for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    protected static <T extends Activity> T start(Class<T> c) {
        return start(c, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    /** Starts the activity that the intent names, with that intent, as the app would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent i) {
        try {
            Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
            return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String s) {
        type(a.getWindow().getDecorView(), id, s);
    }

    protected static void type(View v, int id, String s) {
        ((EditText) v.findViewById(id)).setText(s);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Logs in through the login screen with the seeded password; returns the screen that it moves on to. */
    protected static Intent login(String user) {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.edtUsernameActivityLogin, user);
        type(a, R.id.edtPasswordActivityLogin, "123456");
        click(a, R.id.btnLoginActivityLogin);
        idleUntil(SharedPanel::ReadStateLogin);
        Intent i = next(a);
        while (shadowOf(a).getNextStartedActivity() != null) ;
        return i;
    }

    /** Runs r with the backend stand-in down (no connection), then brings it back as it was, sessions and all. */
    protected static void offline(Runnable r) {
        backend.Data d = Backend.data;
        Backend.stop();
        try {
            r.run();
        } finally {
            Backend.start();
            Backend.data = d;
        }
    }

    /** The next activity that a started, waiting up to about 10 s of app time for it. */
    protected static Intent next(Activity a) {
        for (int t = 0; t < 100 && shadowOf(a).peekNextStartedActivity() == null; t++)
            idleFor(100);
        return shadowOf(a).getNextStartedActivity();
    }

    protected static String cls(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Runs the main looper until done holds (the backend has answered and the app reacted); fails after about 10 s. */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("the awaited state never came");
            sleep(20);
        }
    }

    /** Lets ms of app time pass (delayed posts run), giving the backend's answers time to arrive meanwhile. */
    protected static void idleFor(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}

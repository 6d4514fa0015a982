package ir.eltevan.app.chidane;

import android.app.Activity;
import android.content.Intent;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;

import ir.eltevan.app.chidane.activity.HomeActivity;
import ir.eltevan.app.chidane.activity.MainActivity;
import ir.eltevan.app.chidane.activity.SplashScreenActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would (permissions granted, backend stand-in up), follows it from the
 * launcher to the home screen and prints each screen with its visible texts.
 * Run: mvn -B test -Dtest=StartApp -DstartApp=true
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        Assume.assumeTrue(Boolean.getBoolean("startApp"));
        StartHomeTest.grant();
        Intent next = new Intent().setClassName("www.shixon.com", SplashScreenActivity.class.getName());
        for (int i = 0; i < 5 && next != null; i++) {
            Activity a;
            try {
                a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            boolean home = a instanceof HomeActivity || a instanceof MainActivity;
            for (int t = 0; t < 100 && (home ? t < 30 : shadowOf(a).peekNextStartedActivity() == null); t++)
                idleFor(100);
            System.out.println("== " + a.getClass().getSimpleName());
            for (String t : StartHomeTest.texts(a.getWindow().getDecorView()))
                System.out.println("   " + t);
            next = home ? null : shadowOf(a).getNextStartedActivity();
        }
    }
}

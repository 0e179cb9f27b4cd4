/*
 * Checks the navigation between the splash, login, home and reward screens under Robolectric. The
 * tests read and write the same preferences the app uses, through PrefHandler. The static waitFor
 * helper, also used by RewardActivityTest, runs queued main-thread work in a loop until a
 * condition holds, which lets the tests wait for delayed or background work.
 */
package com.app.natto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.app.natto.HttpHandler.PrefHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    /**
     * Built on the Robolectric application, so it sees the preferences that Login writes through
     * its application context.
     */
    private final PrefHandler prefHandler = new PrefHandler(RuntimeEnvironment.getApplication());

    /**
     * Polls for up to 10 seconds. Each round idles the main looper so posted callbacks run, then
     * checks the condition. It fails with "timed out" once the deadline has passed, and otherwise
     * sleeps 50 ms before the next round.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private Intent splashOpens() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // peek leaves the intent in place, so the return line below can still take it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        // getNextStartedActivity removes the intent it returns.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensLoginWithoutLoginAndHomeWithOne() throws InterruptedException {
        // With no login flag stored, the splash goes to Login; after the flag is set, a second
        // splash goes to HomeActivity.
        assertEquals(Login.class.getName(), splashOpens().getComponent().getClassName());
        prefHandler.setIsLogin(true);
        assertEquals(HomeActivity.class.getName(), splashOpens().getComponent().getClassName());
    }

    @Test
    public void loginStoresThePainterAndOpensHome() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_painter_id)).setText(" 101 ");
        // The text " 101 " typed above must be stored as "101", which checks the trimming.
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(prefHandler.getIsLogin());
        assertEquals("101", prefHandler.getUserId());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusesAnEmptyId() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter your painter id", ShadowToast.getTextOfLatestToast());
        // Nothing was stored and the activity stays open, so the user can try again.
        assertFalse(prefHandler.getIsLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void homeButtonsOpenRewardsWithTheirStatus() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] buttons = {R.id.btn_pending, R.id.btn_paid};
        String[] rewards = {"Pending", "Paid"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so the second round sees only
            // the Paid click.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(RewardActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(rewards[i], intent.getStringExtra("Reward"));
        }
    }
}

/*
 * Base class for the Robolectric screen tests. start() builds MainActivity, and the helpers read
 * views, click them, advance the main looper's clock and inspect the latest dialog and the bonus
 * row. Timers posted on the main looper run only when a test calls idle, so each test controls
 * simulated time step by step. Helpers that touch MainActivity.db need start() or the test itself
 * to have set it first.
 */
package btc.bitcoin.miner;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import btc.bitcoin.miner.model.Bonus;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Starts the app as a device would and works its screens through the views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    protected void start() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be found and clicked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    protected String text(int id) {
        return ((TextView)activity.findViewById(id)).getText().toString();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        // Running the tasks that are already due right after the click lets posted work and
        // dialogs appear before the test reads the screen.
        idle(0);
    }

    /** Waits up to 5 s for the price answer to reach the rate button. */
    protected void awaitRate() throws InterruptedException {
        // The label stays RATE until the price answer arrives. Real sleeps give work outside the
        // simulated clock time to finish, and idle(0) then runs whatever it posted. Fifty rounds
        // of 100 ms make the 5 s limit.
        for (int i = 0; i < 50 && text(R.id.btn_rate).equals("RATE"); i++) {
            Thread.sleep(100);
            idle(0);
        }
    }

    protected static void idle(int seconds) {
        // Advances the simulated clock by the given seconds and runs every task due by then; 0
        // runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static AlertDialog dialog() {
        // Most recent AlertDialog Robolectric recorded; tests compare identities to tell a new
        // dialog from an old one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    protected static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    protected static void goOffline() {
        // A null active network makes Utils.checkConnection report offline for the rest of the
        // test.
        shadowOf((ConnectivityManager)RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static Bonus bonus() {
        return MainActivity.db.getBonus(1);
    }

    /** The stored start of a slot's cooldown: 0 claim, 1 booster 1, 2 booster 2. */
    protected static long slotStart(int slot) {
        Bonus bonus = bonus();
        // The order matches DatabaseHelper's SLOTS, so a slot index means the same here as in
        // updateBonus.
        return new long[]{bonus.getClaim(), bonus.getBooster1(), bonus.getBooster2()}[slot];
    }

    /** Moves a cooldown's stored start 700 s into the past, so its 600 s have run out. */
    protected static void endCooldown(String column) {
        // The column name is concatenated, so callers pass claim, booster1 or booster2. For
        // example, a start of 5000 becomes 4300, 700 s ago and past the 600 s cooldown.
        MainActivity.db.getWritableDatabase().execSQL("UPDATE bonus SET " + column + " = " + column + " - ?",
                new Object[]{700});
        // Reloads the in-memory copy so that it matches the changed row.
        MainActivity.bonus = bonus();
    }

    protected static long now() {
        return System.currentTimeMillis() / 1000L;
    }
}

/*
 * Tests the mining page through its buttons and the stored rows. The tests cover the mining ticks
 * each second and the save on every tenth tick, stopping when the connection is lost, and the
 * claim and booster 1 cooldowns. They also cover the free, share and rate buttons, and resuming
 * from a stored state. Values that matter are read back from the database with getMiner or bonus()
 * rather than taken only from the labels.
 */
package btc.bitcoin.miner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import btc.bitcoin.miner.config.AppConfig;
import btc.bitcoin.miner.utils.DatabaseHelper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MinerFragmentTest extends AppTest {

    private float shownTotal() {
        // The balance label is the float total followed by " Satoshi"; for example "1234.0
        // Satoshi" parses to 1234.0.
        return Float.parseFloat(text(R.id.txt_balance).replace(" Satoshi", ""));
    }

    @Test
    public void miningAddsOneToSixEachSecondAndSavesEveryTenthTick() {
        start();
        click(R.id.btn_start);
        assertEquals("PAUSE MINING", text(R.id.btn_start));
        assertEquals(1, MainActivity.db.getMiner(1).getMining());

        // Expecting 10 to 60 after nine seconds means ten ticks of 1 to 6, the first at the click
        // itself; the label then equals the stored total because the tenth tick saved it.
        idle(9);
        float total = shownTotal();
        assertTrue(total >= 10 && total <= 60);
        assertEquals(total, MainActivity.db.getMiner(1).getTotal(), 0);
        assertTrue(text(R.id.btn_speed).matches("[1-6] KH/s"));
        idle(1);
        // One more second must add exactly one tick of 1 to 6.
        float step = shownTotal() - total;
        assertTrue(step >= 1 && step <= 6);

        click(R.id.btn_start);
        assertEquals("START MINING", text(R.id.btn_start));
        assertEquals(0, MainActivity.db.getMiner(1).getMining());
        total = shownTotal();
        // While paused, five more seconds must leave the label unchanged, so no tick may still be
        // scheduled.
        idle(5);
        assertEquals(total, shownTotal(), 0);

        // Three toggles end with mining on again. Over the next ten seconds exactly one save must
        // occur, which fails if the toggling left extra timers running or if a save happens on
        // every tick.
        click(R.id.btn_start);
        click(R.id.btn_start);
        click(R.id.btn_start);
        total = MainActivity.db.getMiner(1).getTotal();
        int saves = 0;
        for (int i = 0; i < 10; i++) {
            idle(1);
            float saved = MainActivity.db.getMiner(1).getTotal();
            // A save shows up as a change in the stored total; an unchanged read counts as no
            // save.
            saves += saved == total ? 0 : 1;
            total = saved;
        }
        assertEquals(1, saves);
    }

    @Test
    public void offlineStartShowsConnectionDialogAndChangesNothing() {
        start();
        // Going offline after start() lets the first screen load normally; the click must then
        // only show the connection dialog.
        goOffline();
        click(R.id.btn_start);
        assertEquals(activity.getString(R.string.connection), dialogMessage());
        assertEquals("START MINING", text(R.id.btn_start));
        assertEquals(0, MainActivity.db.getMiner(1).getMining());
    }

    @Test
    public void connectionLostWhileMiningStopsMining() {
        start();
        click(R.id.btn_start);
        goOffline();
        // Within two seconds a tick must notice the lost connection, show the dialog and store
        // mining as 0; the next three seconds check that the total has stopped growing.
        idle(2);
        assertEquals(activity.getString(R.string.connection), dialogMessage());
        assertEquals("START MINING", text(R.id.btn_start));
        assertEquals(0, MainActivity.db.getMiner(1).getMining());
        float total = shownTotal();
        idle(3);
        assertEquals(total, shownTotal(), 0);
    }

    @Test
    public void claimAndBoosterStartCountdownOnceThenAgainAfterItEnds() {
        start();
        // Parallel arrays whose index is also the bonus slot, 0 claim and 1 booster 1, matching
        // slotStart and the column names.
        int[] buttons = {R.id.btn_claim, R.id.btn_boot1};
        String[] columns = {"claim", "booster1"};
        String[] idleTexts = {"CLAIM NOW", "Bitcoin Booster 1"};
        for (int slot = 0; slot < 2; slot++) {
            // Read before each click because all slots share one count, which grows through the
            // loop.
            int count = bonus().getCount();
            click(buttons[slot]);
            assertTrue(text(buttons[slot]).matches("10:00|09:59"));
            assertEquals(count + 1, bonus().getCount());
            assertTrue(now() - slotStart(slot) <= 1);

            // A second click during the cooldown must not add to the count.
            click(buttons[slot]);
            assertEquals(count + 1, bonus().getCount());

            // After the start is moved back 700 s, one tick must restore the idle label and reset
            // the slot to 0, and a further click counts again.
            endCooldown(columns[slot]);
            idle(1);
            assertEquals(idleTexts[slot], text(buttons[slot]));
            assertEquals(0, slotStart(slot));
            click(buttons[slot]);
            assertEquals(count + 2, bonus().getCount());
            assertTrue(now() - slotStart(slot) <= 1);
        }
    }

    @Test
    public void freeBonusOnlyBelowFiftyThousand() {
        start();
        // The first free bonus shows the rate explanation; confirming it must leave the total at
        // 50000 and open the store page.
        click(R.id.btn_free);
        assertEquals(activity.getString(R.string.rate_app_expain), dialogMessage());
        confirm();
        assertEquals(50000, MainActivity.db.getMiner(1).getTotal(), 0);
        assertEquals("50000.0 Satoshi", text(R.id.txt_balance));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=btc.bitcoin.miner", store.getDataString());

        // At 50000 a second click must open no new dialog and start no activity.
        AlertDialog shown = dialog();
        click(R.id.btn_free);
        assertSame(shown, dialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareOpensFacebookAndAddsTenThousandBelowSixtyThousand() {
        // The sharing path needs the INTERNET permission granted in the test application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET");
        start();
        click(R.id.btn_share);
        // The share screen is started for a result, and its extras must carry the app link and the
        // share text.
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", share.getComponent().getClassName());
        String extras = share.getExtras().toString();
        assertTrue(extras.contains(activity.getString(R.string.link_app)));
        assertTrue(extras.contains(activity.getString(R.string.share_content)));
        assertEquals(10000, MainActivity.db.getMiner(1).getTotal(), 0);

        // Sets the total to 60000 and reloads the in-memory copy so the click sees it; at that
        // total sharing must add nothing.
        MainActivity.db.updateTotal(60000);
        MainActivity.miner = MainActivity.db.getMiner(1);
        click(R.id.btn_share);
        assertEquals(60000, MainActivity.db.getMiner(1).getTotal(), 0);
    }

    @Test
    public void rateShowsPriceFallbackOnFailureAndKeepsTextOnHttpError() throws Exception {
        String baseUrl = AppConfig.BASE_URL;
        MockWebServer server = new MockWebServer();
        try {
            // Queued answers: the first start gets the price, the second gets an HTTP 500.
            server.enqueue(new MockResponse().setBody("{\"priceUsd\": \"43210.50\"}"));
            server.enqueue(new MockResponse().setResponseCode(500));
            // Points the price call at the mock server; the old value is restored in finally
            // because the static outlives this test.
            AppConfig.BASE_URL = server.url("/").toString();
            start();
            awaitRate();
            assertEquals("RATE: 1BTC = 43210.50$", text(R.id.btn_rate));

            start();
            // Takes the first start's request and then the second's, which got the 500; the sleep
            // and idle(0) let its callback run before the check that the label stayed RATE.
            server.takeRequest();
            server.takeRequest();
            Thread.sleep(500);
            idle(0);
            assertEquals("RATE", text(R.id.btn_rate));

            // With the server shut down the call fails outright, and the label must show the fixed
            // 10,000 price.
            server.shutdown();
            start();
            awaitRate();
            assertEquals("RATE: 1BTC = 10,000$", text(R.id.btn_rate));
        } finally {
            AppConfig.BASE_URL = baseUrl;
            server.shutdown();
        }
    }

    @Test
    public void resumeShowsStoredTotalCooldownAndMining() {
        // Rows are written before start() so the page finds existing state: total 1234, mining on,
        // and a claim started 100 s ago with count 3.
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertInitMiner();
        db.insertInitBonus();
        db.updateTotal(1234);
        db.updateMining(1);
        db.updateBonus(3, 0);
        db.getWritableDatabase().execSQL("UPDATE bonus SET claim = claim - ?", new Object[]{100});

        start();
        assertEquals("1234.0 Satoshi", text(R.id.txt_balance));
        assertEquals("PAUSE MINING", text(R.id.btn_start));
        // A claim click with about 500 s left must not count. After one tick the countdown must
        // read 07:xx or 08:xx, for example 08:19.
        click(R.id.btn_claim);
        assertEquals(3, bonus().getCount());
        idle(1);
        assertTrue(text(R.id.btn_claim).matches("0[78]:[0-5][0-9]"));
        // Mining resumed from the stored flag, so a tick has already added to 1234.
        assertTrue(shownTotal() > 1234);

        // Recreating the activity must keep mining on across the restart.
        activity = controller.recreate().get();
        idle(2);
        assertEquals("PAUSE MINING", text(R.id.btn_start));
    }
}

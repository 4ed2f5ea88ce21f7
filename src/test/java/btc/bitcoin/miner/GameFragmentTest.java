/*
 * Drives the game page through its views: the wheel spin, which pays and starts the booster 2
 * cooldown, and the tap counter, which pays out on claim.
 */
package btc.bitcoin.miner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class GameFragmentTest extends AppTest {

    /** Spins, lets the wheel stop and answers the satoshi that the dialog pays. */
    private int spin() {
        // The wheel's turn takes 3 s of simulated time before the result dialog is read.
        click(R.id.btn_spin);
        idle(3);
        Matcher paid = Pattern.compile("You received (\\d+) satoshi. Congratulation!!!").matcher(dialogMessage());
        assertTrue(paid.matches());
        return Integer.parseInt(paid.group(1));
    }

    @Test
    public void spinPaysFiftyTimesResultThenLocksUntilCountdownEnds() {
        start();
        int paid = spin();
        // Accepted payouts are multiples of 50 from 50 to 350.
        assertTrue(paid % 50 == 0 && paid >= 50 && paid <= 350);
        // Up to three seconds may have ticked off the 10:00 countdown during the spin wait.
        assertTrue(text(R.id.btn_spin).matches("10:00|09:59|09:58|09:57"));
        assertEquals(1, bonus().getCount());
        // The spin uses bonus slot 2, the booster2 column.
        assertTrue(now() - slotStart(2) <= 4);
        confirm();
        assertEquals(paid, MainActivity.db.getMiner(1).getTotal(), 0);

        // A spin during the cooldown must neither count nor open a new dialog, so the same dialog
        // object is still the latest.
        AlertDialog first = dialog();
        click(R.id.btn_spin);
        idle(3);
        assertEquals(1, bonus().getCount());
        assertEquals(first, dialog());

        // Ages the stored start past 600 s; one tick later the button must read SPIN again with
        // the slot stored as 0.
        endCooldown("booster2");
        idle(1);
        assertEquals("SPIN", text(R.id.btn_spin));
        assertEquals(0, slotStart(2));
        int again = spin();
        assertNotSame(first, dialog());
        assertTrue(again % 50 == 0 && again >= 50 && again <= 350);
        assertEquals(2, bonus().getCount());
        assertTrue(now() - slotStart(2) <= 4);
    }

    @Test
    public void tapsShowHalfAndClaimAddsItThenResets() {
        start();
        for (int i = 0; i < 5; i++) {
            click(R.id.im_bitcoin_tap);
        }
        // Five taps must show 2, half the taps rounded down.
        assertEquals("2 SATOSHI", text(R.id.txt_satoshi_tap));
        click(R.id.btn_tap);
        assertEquals(2, MainActivity.db.getMiner(1).getTotal(), 0);
        assertEquals("You received 2 satoshi. Congratulation!!!", dialogMessage());
        assertEquals("0 SATOSHI", text(R.id.txt_satoshi_tap));
    }
}

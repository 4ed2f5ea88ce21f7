/*
 * Tests DatabaseHelper directly, without starting the activity, and tests the mm:ss output of
 * Utils.convertTime.
 */
package btc.bitcoin.miner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import btc.bitcoin.miner.utils.DatabaseHelper;
import btc.bitcoin.miner.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DatabaseHelperTest extends AppTest {

    @Test
    public void missingRowsReadAsNullAndEachSlotKeepsItsOwnStart() {
        // A fresh helper on the test application has empty tables, so both reads give null before
        // any insert.
        MainActivity.db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertNull(MainActivity.db.getMiner(1));
        assertNull(MainActivity.db.getBonus(1));
        MainActivity.db.insertInitBonus();
        for (int slot = 0; slot < 3; slot++) {
            // Each pass sets one slot with count slot+1, checks that only that slot holds a time
            // within 1 s of now while the others stay 0, then resets the slot so the next pass
            // starts from all zeros.
            MainActivity.db.updateBonus(slot + 1, slot);
            assertEquals(slot + 1, bonus().getCount());
            for (int other = 0; other < 3; other++) {
                if (other == slot) {
                    assertTrue(now() - slotStart(slot) <= 1);
                } else {
                    assertEquals(0, slotStart(other));
                }
            }
            MainActivity.db.updateResetBonus(9, slot);
            assertEquals(9, bonus().getCount());
            assertEquals(0, slotStart(slot));
        }
    }

    @Test
    public void convertTimeShowsTwoDigitMinutesAndSeconds() {
        assertEquals("10:00", Utils.convertTime(600));
        assertEquals("00:59", Utils.convertTime(59));
        // 65 s splits into 1 minute and 5 seconds, both padded to two digits.
        assertEquals("01:05", Utils.convertTime(65));
    }
}

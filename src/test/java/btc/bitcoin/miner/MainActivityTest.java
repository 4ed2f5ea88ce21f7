/*
 * Smoke test of a first start on an empty database. It waits for the rate label, prints every leaf
 * view under the pager as its id name and, for text views, its text, then checks the initial
 * labels on both pages.
 */
package btc.bitcoin.miner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app and prints what its pages show; the README's start command runs this test.
 */
public class MainActivityTest extends AppTest {

    @Test
    public void startShowsMiningPageThenGamePage() throws Exception {
        start();
        awaitRate();
        show(activity.findViewById(R.id.pager));

        // 0.0 is the float total of the newly created miner row.
        assertEquals("0.0 Satoshi", text(R.id.txt_balance));
        assertEquals("START MINING", text(R.id.btn_start));
        assertNotNull(activity.findViewById(R.id.luckywheel));
        assertEquals("SPIN", text(R.id.btn_spin));
        assertEquals("0 SATOSHI", text(R.id.txt_satoshi_tap));
    }

    /**
     * Recurses through ViewGroups and prints only the leaves.
     */
    private static void show(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
                show(((ViewGroup)view).getChildAt(i));
            }
        } else {
            // getResourceEntryName throws for a view without an id, so every leaf under the pager
            // must have one.
            System.out.println(view.getResources().getResourceEntryName(view.getId())
                    + (view instanceof TextView ? ": " + ((TextView)view).getText() : ""));
        }
    }
}

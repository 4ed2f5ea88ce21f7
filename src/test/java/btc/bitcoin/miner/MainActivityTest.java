package btc.bitcoin.miner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a device would and prints what its screen shows; the README's start command
 * runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsMiningPageThenGamePage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView rate = (TextView)activity.findViewById(R.id.btn_rate);
        for (int i = 0; i < 50 && rate.getText().toString().equals("RATE"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder screen = new StringBuilder();
        show(activity.findViewById(R.id.pager), screen);
        System.out.print(screen);

        assertEquals("0.0 Satoshi", text(activity, R.id.txt_balance));
        assertEquals("START MINING", text(activity, R.id.btn_start));
        assertNotNull(activity.findViewById(R.id.luckywheel));
        assertEquals("SPIN", text(activity, R.id.btn_spin));
        assertEquals("0 SATOSHI", text(activity, R.id.txt_satoshi_tap));
    }

    static String text(MainActivity activity, int id) {
        return ((TextView)activity.findViewById(id)).getText().toString();
    }

    private static void show(View view, StringBuilder screen) {
        if (view instanceof TextView) {
            screen.append(view.getResources().getResourceEntryName(view.getId())).append(": ")
                    .append(((TextView)view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
                show(((ViewGroup)view).getChildAt(i), screen);
            }
        } else {
            screen.append(view.getResources().getResourceEntryName(view.getId())).append('\n');
        }
    }
}

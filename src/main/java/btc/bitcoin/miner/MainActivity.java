package btc.bitcoin.miner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import btc.bitcoin.miner.config.AppConfig;
import btc.bitcoin.miner.controller.GameFragment;
import btc.bitcoin.miner.controller.MinerFragment;
import btc.bitcoin.miner.model.Bonus;
import btc.bitcoin.miner.model.Miner;
import btc.bitcoin.miner.utils.DatabaseHelper;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Holds the mining page and the game page. The statics are shared by both fragments:
 * MinerFragment opens the database and loads miner and bonus, which GameFragment reads.
 */
public class MainActivity extends FragmentActivity {

    public static DatabaseHelper db;
    public static Miner miner;
    public static Bonus bonus;
    public static InterstitialAd mInterstitialAd;
    /**
     * When set, the free bonus explains the rating and opens the store page.
     */
    public static boolean isRateConfig = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        MobileAds.initialize(this, AppConfig.ADS_ID);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AppConfig.ADS);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new MinerFragment() : new GameFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }
}

/*
 * Drives the main mining screen: a simulated hash rate that adds random satoshi each second while
 * mining is on, a connection watchdog, three reward buttons and a live price label. onCreateView
 * opens the database and loads or creates the miner and bonus rows, which GameFragment also reads
 * through MainActivity. creatUI then wires the buttons, builds the price client and resumes any
 * timers still running. Four Runnables on their own handlers carry the repeating work, and
 * onDestroyView removes them so none outlives the view. The booster and claim buttons share one
 * pattern: an int flag blocks reuse, updateBonus records the slot, and a countdown runnable frees
 * it 600 seconds after the stored time.
 */
package btc.bitcoin.miner.controller;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import btc.bitcoin.miner.MainActivity;
import btc.bitcoin.miner.R;
import btc.bitcoin.miner.config.AppConfig;
import btc.bitcoin.miner.model.Coin;
import btc.bitcoin.miner.service.CoinService;
import btc.bitcoin.miner.utils.DatabaseHelper;
import btc.bitcoin.miner.utils.Utils;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.text.DecimalFormat;
import java.util.Random;
import java.util.concurrent.Executor;

import mehdi.sakout.fancybuttons.FancyButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MinerFragment extends Fragment implements View.OnClickListener {

    DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Built in creatUI; loadPriceCoin needs it, so the build must come before the price request.
     */
    private CoinService coinService;
    private FancyButton btnFree;
    private FancyButton btnStart;
    private FancyButton btnShare;
    /**
     * Ticks of runSpeed since the total was last written; it runs from 0 to 9 and is saved on the
     * tenth tick.
     */
    int countSave = 0;
    private TextView tvBalance;
    /**
     * Source of the per-second gain, from 1 to 6.
     */
    Random randomSpeed;
    /**
     * Each handler serves one runnable, so removeCallbacks on it cancels only that runnable's
     * queued run.
     */
    Handler handlerSpeed;
    Handler handlerBooster1;
    private FancyButton btnSpeed;
    private FancyButton btnBooster1;
    private FancyButton btnRate;
    Handler handlerConnection;
    /**
     * 0 lets btn_boot1 start a booster, 1 blocks it until runBooster1 resets it.
     */
    int booster1 = 0;
    int booster2 = 0;
    private FancyButton btnClaim;
    /**
     * 0 lets btn_claim start a claim, 1 blocks it until runClaim resets it.
     */
    int claim = 0;
    Handler handlerClaim;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Creates the shared helper before any read; the rest of this class and GameFragment use
        // MainActivity.db.
        MainActivity.db = new DatabaseHelper(getContext());
        MainActivity.miner = MainActivity.db.getMiner(1);
        // On a first run there is no row 1, so a default miner is inserted and read back; the
        // bonus row below follows the same pattern.
        if(MainActivity.miner == null){
            MainActivity.db.insertInitMiner();
            MainActivity.miner = MainActivity.db.getMiner(1);
        }

        //Handle SPEED

        randomSpeed = new Random();
        // Handlers are created here so creatUI and the click handlers can schedule on them once
        // the view exists.
        handlerSpeed = new Handler();
        handlerConnection = new Handler();

        //Handle Boost

        MainActivity.bonus = MainActivity.db.getBonus(1);
        if(MainActivity.bonus == null){
            MainActivity.db.insertInitBonus();
            MainActivity.bonus = MainActivity.db.getBonus(1);
        }
        handlerBooster1 = new Handler();
        handlerClaim = new Handler();
        return inflater.inflate(R.layout.fragment_miner, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view lookups and timer starts happen in creatUI, after the layout exists.
        creatUI(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // creatUI starts these again when the view is built anew.
        handlerSpeed.removeCallbacks(runSpeed);
        handlerConnection.removeCallbacks(runConnection);
        handlerBooster1.removeCallbacks(runBooster1);
        handlerClaim.removeCallbacks(runClaim);
    }

    /**
     * Wires the inflated view: it finds the widgets, builds the price client and requests the
     * rate, restores the mining button and balance, and resumes countdowns whose 600-second window
     * is still open. btnRate is found before loadPriceCoin because the callback writes to it.
     */
    public void creatUI(View v){
        btnSpeed = v.findViewById(R.id.btn_speed);
        btnClaim = v.findViewById(R.id.btn_claim);
        btnStart = v.findViewById(R.id.btn_start);
        btnFree = v.findViewById(R.id.btn_free);
        tvBalance = v.findViewById(R.id.txt_balance);
        btnRate = v.findViewById(R.id.btn_rate);
        // Retrofit with a Gson converter turns the price reply into a Coin; the base URL comes
        // from AppConfig.
        coinService = new Retrofit.Builder().baseUrl(AppConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                // Answers come back on the main thread, as Retrofit does by itself on a device.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build().create(CoinService.class);
        loadPriceCoin();

        //INIT
        btnStart.setText((MainActivity.miner.getMining() == 1 && Utils.checkConnection(getContext()))?"PAUSE MINING":"START MINING");
        // Shows the total as loaded from the database row.
        tvBalance.setText(MainActivity.miner.getTotal() + " Satoshi");
        btnSpeed.setOnClickListener(this);
        btnClaim.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnFree.setOnClickListener(this);

        // Mining resumes only if the stored flag is 1 and the device is online. In that case the
        // speed tick starts after one second and the watchdog starts at once. Otherwise the flag
        // is cleared on the in-memory miner only, without a database write.
        if(MainActivity.miner.getMining() == 1 && Utils.checkConnection(getContext())){
            handlerSpeed.postDelayed(runSpeed,1000);
            handlerConnection.post(runConnection);
        }else{
            MainActivity.miner.setMining(0);
        }
        //Handle Boost

        btnBooster1 = v.findViewById(R.id.btn_boot1);
        btnBooster1.setOnClickListener(this);

        //Share Facebook SDK
        btnShare = v.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(MainActivity.mInterstitialAd.isLoaded()){
                    MainActivity.mInterstitialAd.show();
                }

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(getResources().getString(R.string.link_app)))
                        .setQuote(getResources().getString(R.string.share_content))
                        .build();
                ShareDialog.show(getActivity(), content);
                // Sharing credits 10,000 satoshi only while the total is under 60,000; for
                // example, 55,000 becomes 65,000 and later shares add nothing. The credit is
                // applied right after the share dialog is opened.
                if(MainActivity.miner.getTotal()<60000){
                    MainActivity.db.updateTotal(MainActivity.miner.getTotal()+10*1000);
                    MainActivity.miner = MainActivity.db.getMiner(1);
                    tvBalance.setText(MainActivity.miner.getTotal() + " Satoshi");
                }
            }
        });
        // Resumes the booster countdown when the stored booster1 time plus 600 seconds is still
        // ahead, and blocks the button meanwhile.
        if(MainActivity.bonus.getBooster1()+ 600 > (System.currentTimeMillis() / 1000L)){
            handlerBooster1.postDelayed(runBooster1,1000);
            booster1 = 1;
        }
        // Same check for the claim slot, using the stored claim time.
        if(MainActivity.bonus.getClaim() + 600 > (System.currentTimeMillis() / 1000L)){
            handlerClaim.postDelayed(runClaim,1000);
            claim = 1;
        }
    }


    /**
     * Requests the price once. The callback runs on the main thread through the executor set in
     * creatUI, so it can set the btnRate text directly.
     */
    public void loadPriceCoin() {
        coinService.getPriceCoin().enqueue(new Callback<Coin>() {
            @Override
            public void onResponse(Call<Coin> call, Response<Coin> response) {
                // A successful reply shows the priceUsd field. On an HTTP error only the status
                // code is logged, and the label keeps its layout text.
                if(response.isSuccessful()){
                    btnRate.setText("RATE: 1BTC = " + response.body().getPriceUsd() + "$");
                    Log.e("LOG:",response.body().getPriceUsd() + "$");
                }else {
                    Log.e("LOG:",response.code() + "-");
                }
            }

            @Override
            public void onFailure(Call<Coin> call, Throwable t) {
                Log.e("LOG:",t.toString());
                // A network failure shows a fixed fallback rate instead.
                btnRate.setText("RATE: 1BTC = 10,000$");

            }
        });
    }


    final Runnable runClaim = new Runnable() {
        public void run() {
            // Same countdown as runBooster1, for the claim slot.
            int time = (int)((MainActivity.bonus.getClaim() + 600) - (System.currentTimeMillis() / 1000L));
            btnClaim.setText(Utils.convertTime(time));
            if(time >= 0){
                handlerClaim.postDelayed(this,1000);
            }else {
                btnClaim.setText("CLAIM NOW");
                claim = 0;
                // Slot 0 is the claim slot, matching the updateBonus call in onClick.
                MainActivity.db.updateResetBonus(MainActivity.bonus.getCount() , 0);
            }

        }
    };

    /**
     * Seconds left is the stored booster1 time plus 600 minus now; for example, 1000 + 600 - 1450
     * = 150, shown through Utils.convertTime, and the runnable reposts itself every second. At -1
     * or below it restores the label, clears booster1 and resets bonus slot 1.
     */
    final Runnable runBooster1 = new Runnable() {
        public void run() {
            int time = (int)((MainActivity.bonus.getBooster1() + 600) - (System.currentTimeMillis() / 1000L));
            btnBooster1.setText(Utils.convertTime(time));
            if(time >= 0){
                handlerBooster1.postDelayed(this,1000);
            }else {
                btnBooster1.setText("Bitcoin Booster 1");
                booster1 = 0;
                MainActivity.db.updateResetBonus(MainActivity.bonus.getCount() , 1);
            }
        }
    };

    /**
     * Watchdog while mining: it checks connectivity every 2 seconds. When the connection is lost
     * it shows a notice, turns mining off in memory and in the database, and updates the button.
     * It does not repost, and runSpeed stops on its next tick because mining is no longer 1.
     */
    final Runnable runConnection = new Runnable() {
        public void run() {
            if(!Utils.checkConnection(getContext())){
                new AwesomeSuccessDialog(getContext())
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.connection)
                        .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(R.string.dialog_yes_button))
                        .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setPositiveButtonClick(new Closure() {
                            @Override
                            public void exec() {
                            }
                        })
                        .show();
                MainActivity.miner.setMining(0);
                btnStart.setText((MainActivity.miner.getMining() == 1)?"PAUSE MINING":"START MINING");
                btnStart.setIconResource((MainActivity.miner.getMining() == 1)?R.drawable.ic_pause_white_24dp:R.drawable.ic_play_arrow_24dp);
                MainActivity.db.updateMining(MainActivity.miner.getMining());
            }else {
                handlerConnection.postDelayed(this,2000);
            }
        }
    };





    /**
     * Mining tick: while mining is 1 it picks a gain of 1 to 6, shows it as the speed, adds it to
     * the in-memory total and reposts after one second. When mining is not 1 it returns without
     * reposting, which ends the loop.
     */
    final Runnable runSpeed = new Runnable() {
        public void run() {
            if(MainActivity.miner.getMining() == 1){
                int r = randomSpeed.nextInt(6)+1;
                btnSpeed.setText(r+" KH/s");
                // The total is a float and is shown as one; for example, 120.0 plus 4 shows 124.0
                // Satoshi.
                float total = MainActivity.miner.getTotal() + r;
                MainActivity.miner.setTotal(total);
                tvBalance.setText(total + " Satoshi");
                handlerSpeed.postDelayed(this,1000);
                countSave++;
                // Writes to the database only on every tenth tick, so up to nine ticks of gain are
                // held only in MainActivity.miner.
                if(countSave==10){
                    MainActivity.db.updateTotal(MainActivity.miner.getTotal());
                    countSave=0;
                }
            }
        }
    };
    @Override
    public void onClick(View v) {
        // One listener serves btn_start, btn_claim, btn_free and btn_boot1, chosen by view id.
        switch (v.getId()){
            case R.id.btn_start:{
                // Toggling needs a connection; when offline, the mining state stays as it is and a
                // notice is shown instead.
                if(Utils.checkConnection(getContext())){
                    // Flips 0 to 1 or 1 to 0, then updates the label and icon and stores the new
                    // state.
                    MainActivity.miner.setMining(MainActivity.miner.getMining()==1?0:1);
                    btnStart.setText((MainActivity.miner.getMining() == 1)?"PAUSE MINING":"START MINING");
                    btnStart.setIconResource((MainActivity.miner.getMining() == 1)?R.drawable.ic_pause_white_24dp:R.drawable.ic_play_arrow_24dp);
                    MainActivity.db.updateMining(MainActivity.miner.getMining());
                    // A pause ends the queued tick and poll, and a restart runs one of each.
                    handlerSpeed.removeCallbacks(runSpeed);
                    handlerConnection.removeCallbacks(runConnection);
                    if(MainActivity.miner.getMining() == 1){
                        handlerSpeed.post(runSpeed);
                        handlerConnection.post(runConnection);
                        // The interstitial shows only when mining starts, not on pause.
                        if(MainActivity.mInterstitialAd.isLoaded()){
                            MainActivity.mInterstitialAd.show();
                        }
                    }
                }else{
                    new AwesomeSuccessDialog(getContext())
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.connection)
                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true)
                            .setPositiveButtonText(getString(R.string.dialog_yes_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setPositiveButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                }
                            })
                            .show();
                }
            }
            break;
            case R.id.btn_claim:{
                // claim blocks a second press until runClaim counts down. Slot 0 is recorded and
                // the bonus row reloaded before the countdown starts, so runClaim reads the stored
                // row.
                if(claim==0){
                    claim = 1;
                    MainActivity.db.updateBonus(MainActivity.bonus.getCount() + 1,0);
                    MainActivity.bonus = MainActivity.db.getBonus(1);
                    handlerClaim.post(runClaim);
                    if(MainActivity.mInterstitialAd.isLoaded()){
                        MainActivity.mInterstitialAd.show();
                    }
                }
            }
            break;
            case R.id.btn_free:{
                // The free reward is offered only while the total is below 50,000, and the dialog
                // text depends on MainActivity.isRateConfig.
                if(MainActivity.miner.getTotal() < 50000){
                    String message =(MainActivity.isRateConfig)?getString(R.string.rate_app_expain) :getString(R.string.rate_app);
                    new AwesomeSuccessDialog(getContext())
                            .setTitle(R.string.app_name)
                            .setMessage(message)
                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true)
                            .setPositiveButtonText(getString(R.string.dialog_yes_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setPositiveButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                    // With isRateConfig set, confirming also opens the store page.
                                    // Either way 50,000 satoshi are added and the balance
                                    // refreshed; for example, 12,000 becomes 62,000, which closes
                                    // this offer.
                                    if(MainActivity.isRateConfig){
                                        openRateApp();
                                    }
                                    MainActivity.db.updateTotal(MainActivity.miner.getTotal() + 50000);
                                    MainActivity.miner = MainActivity.db.getMiner(1);
                                    tvBalance.setText(MainActivity.miner.getTotal() + " Satoshi");
                                }
                            })
                            .show();
                }

            }
            break;
            case R.id.btn_boot1:{
                // Same guard as the claim button, recording bonus slot 1 for runBooster1.
                if(booster1==0){
                    booster1 = 1;
                    MainActivity.db.updateBonus(MainActivity.bonus.getCount() + 1,1);
                    MainActivity.bonus = MainActivity.db.getBonus(1);
                    handlerBooster1.post(runBooster1);
                    if(MainActivity.mInterstitialAd.isLoaded()){
                        MainActivity.mInterstitialAd.show();
                    }
                }
            }
        }
    }

    /**
     * Opens the app's store page by package name through the market scheme. If no installed app
     * handles that scheme, startActivity throws ActivityNotFoundException and a web URL for the
     * same page is opened instead.
     */
    public void openRateApp(){
        final String appName = getContext().getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
        // These flags open the page as a separate document task that is not kept in this app's
        // back stack.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
        }
    }
}

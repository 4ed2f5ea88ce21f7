/*
 * Runs two reward games on one screen: a wheel spin that can be used once per 600-second cooldown,
 * and a tap counter. Both credit satoshi through MainActivity.db.updateTotal and then reload
 * MainActivity.miner from row 1, so the shared miner object carries the stored total after each
 * reward. The spin cooldown lives in the stored bonus row. onCreateView resumes the countdown if
 * the stored booster2 time plus 600 seconds is still ahead, a spin calls updateBonus for slot 2
 * and starts runSpin, and runSpin resets that slot when the time runs out. The int field booster2
 * blocks the spin button while the countdown runs.
 */
package btc.bitcoin.miner.controller;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import btc.bitcoin.miner.MainActivity;
import btc.bitcoin.miner.R;
import btc.bitcoin.miner.utils.Utils;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.bluehomestudio.luckywheel.LuckyWheel;
import com.bluehomestudio.luckywheel.OnLuckyWheelReachTheTarget;
import com.bluehomestudio.luckywheel.WheelItem;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mehdi.sakout.fancybuttons.FancyButton;

public class GameFragment extends Fragment {

    LuckyWheel luckywheel;
    AwesomeSuccessDialog dialog;
    FancyButton btnSpin;
    TextView txt_satoshi_tap;
    FancyButton btnTap;

    /**
     * Wheel outcome from 1 to 7, set by a spin; the prize is result * 50, and result goes back to
     * 0 once the prize is credited.
     */
    int result = 0;
    /**
     * 0 lets btnSpin start a spin, 1 blocks it while the cooldown countdown runs.
     */
    int booster2 = 0;
    /**
     * Handler created on the main thread in onCreateView; it schedules runSpin once per second.
     */
    Handler handlerSpin;
    /**
     * Raw tap count since the last collect; the shown and credited amount is half of it, rounded
     * down.
     */
    int satoshi = 0;

    ImageView im_bitcoin_tap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before the cooldown check because that check may schedule runSpin on it.
        handlerSpin = new Handler();

        // Times are compared in whole seconds. For example, a stored 1000 with now at 1300 leaves
        // 300 seconds, so the countdown resumes and spins stay blocked. Reads MainActivity.bonus,
        // which MinerFragment loads or creates.
        if(MainActivity.bonus.getBooster2()+ 600 > (System.currentTimeMillis() / 1000L)){
            handlerSpin.postDelayed(runSpin,1000);
            booster2 = 1;
        }
        // One dialog is built once here and reused for every wheel result; onReachTarget fills in
        // its message and button each time.
        dialog = new AwesomeSuccessDialog(getContext())
                .setTitle(R.string.app_name)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true);
        return inflater.inflate(R.layout.fragment_game, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Eight wheel slices with alternating light shades, each drawn with one of the bit images.
        List<WheelItem> wheelItems = new ArrayList<>();
        wheelItems.add(new WheelItem(Color.parseColor("#FFF3E0"), BitmapFactory.decodeResource(getResources(), R.drawable.bit1)));
        wheelItems.add(new WheelItem(Color.parseColor("#FFE0B2"), BitmapFactory.decodeResource(getResources(), R.drawable.bit2)));
        wheelItems.add(new WheelItem(Color.parseColor("#FFCC80"), BitmapFactory.decodeResource(getResources(), R.drawable.bit3)));
        wheelItems.add(new WheelItem(Color.parseColor("#FFF3E0"), BitmapFactory.decodeResource(getResources(), R.drawable.bit4)));
        wheelItems.add(new WheelItem(Color.parseColor("#FEDFB1"), BitmapFactory.decodeResource(getResources(), R.drawable.bit5)));
        wheelItems.add(new WheelItem(Color.parseColor("#FECB80"), BitmapFactory.decodeResource(getResources(), R.drawable.bit6)));
        wheelItems.add(new WheelItem(Color.parseColor("#FFF3E0"), BitmapFactory.decodeResource(getResources(), R.drawable.bit7)));
        wheelItems.add(new WheelItem(Color.parseColor("#FFE0B2"), BitmapFactory.decodeResource(getResources(), R.drawable.bit8)));

        luckywheel = view.findViewById(R.id.luckywheel);
        luckywheel.addWheelItems(wheelItems);
        // Fires when the wheel stops. The message shows result * 50 (for example result 3 gives
        // 150 satoshi), but the credit happens only when the positive button is pressed.
        luckywheel.setLuckyWheelReachTheTarget(new OnLuckyWheelReachTheTarget() {
            @Override
            public void onReachTarget() {
                dialog.setMessage("You received " + result * 50 + " satoshi. Congratulation!!!").
                        setPositiveButtonText(getString(R.string.dialog_yes_button))
                        .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setPositiveButtonClick(new Closure() {
                            @Override
                            public void exec() {
                                // Adds the prize to the stored total, then reloads row 1 so
                                // MainActivity.miner carries the new total; result is zeroed after
                                // that.
                                MainActivity.db.updateTotal(MainActivity.miner.getTotal() + result *50);
                                MainActivity.miner = MainActivity.db.getMiner(1);
                                result = 0;
                            }
                        })
                        .show();
            }
        });
        btnSpin = view.findViewById(R.id.btn_spin);
        btnSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one spin per cooldown: booster2 turns 1 at once, so further presses do
                // nothing until runSpin sets it back to 0.
                if(booster2 == 0){
                    if(MainActivity.mInterstitialAd.isLoaded()){
                        MainActivity.mInterstitialAd.show();
                    }
                    Random random = new Random();
                    // nextInt(7)+1 yields 1 to 7, so the prize ranges from 50 to 350 satoshi.
                    result = random.nextInt(7)+1;
                    luckywheel.rotateWheelTo(result);
                    booster2 = 1;
                    // Records the spin under bonus slot 2, the slot runSpin later resets, and
                    // reloads the bonus row so runSpin counts down from the stored values.
                    MainActivity.db.updateBonus(MainActivity.bonus.getCount() + 1 , 2);
                    MainActivity.bonus = MainActivity.db.getBonus(1);
                    // post, not postDelayed, so the button shows the remaining time straight away.
                    handlerSpin.post(runSpin);
                }
            }
        });
        txt_satoshi_tap = view.findViewById(R.id.txt_satoshi_tap);
        im_bitcoin_tap = view.findViewById(R.id.im_bitcoin_tap);
        im_bitcoin_tap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap on the coin image counts once, and the label shows half with integer
                // division; for example, 5 taps show 2 SATOSHI.
                satoshi++;
                txt_satoshi_tap.setText(satoshi/2+" SATOSHI");
                YoYo.with(Techniques.BounceInUp)
                        .duration(300)
                        .playOn(txt_satoshi_tap);
                // On every 200th tap an interstitial ad is shown if one is loaded.
                if(satoshi%200 == 0)
                    if(MainActivity.mInterstitialAd.isLoaded()){
                        MainActivity.mInterstitialAd.show();
                    }
            }
        });
        btnTap = view.findViewById(R.id.btn_tap);
        btnTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Credits half the tap count to the stored total right away and reloads the miner
                // row before the dialog opens.
                MainActivity.db.updateTotal(MainActivity.miner.getTotal() + satoshi/2);
                MainActivity.miner = MainActivity.db.getMiner(1);

                new AwesomeSuccessDialog(getContext())
                        .setTitle(R.string.app_name)
                        .setMessage("You received " + satoshi/2+ " satoshi. Congratulation!!!")
                        .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(R.string.dialog_yes_button))
                        .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setPositiveButtonClick(new Closure() {
                            @Override
                            public void exec() {
                                MainActivity.db.updateTotal(MainActivity.miner.getTotal() + satoshi);
                                MainActivity.miner = MainActivity.db.getMiner(1);
                            }
                        })
                        .show();
                // Clears the counter and label for the next round of taps.
                satoshi = 0;
                txt_satoshi_tap.setText(satoshi+" SATOSHI");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView starts the countdown again while the cooldown lasts.
        handlerSpin.removeCallbacks(runSpin);
    }

    /**
     * Countdown tick: seconds left is the stored booster2 time plus 600 minus now, shown through
     * Utils.convertTime. It reposts itself every second while that value is 0 or more.
     */
    final Runnable runSpin = new Runnable() {
        public void run() {
            int time = (int)((MainActivity.bonus.getBooster2() + 600) - (System.currentTimeMillis() / 1000L));
            btnSpin.setText(Utils.convertTime(time));
            // Once the value goes negative (for example, stored 1000 with now at 1601 gives -1),
            // the button reads SPIN, booster2 unlocks and bonus slot 2 is reset in the database,
            // and the loop ends.
            if(time>= 0){
                handlerSpin.postDelayed(this,1000);
            }else {
                btnSpin.setText("SPIN");
                booster2 = 0;
                MainActivity.db.updateResetBonus(MainActivity.bonus.getCount() , 2);
            }
        }
    };


}

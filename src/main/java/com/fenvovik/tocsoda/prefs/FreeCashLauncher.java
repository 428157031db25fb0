/*
 * Requests free-cash data for the current member from the server. On success it saves the coin
 * value, plays a progress dialog animation and opens FreeCashActivity with the returned user key.
 * spToPx and dpToPx are standalone unit converters. The context must be an Activity, because the
 * success path casts it for DialogFactory.
 */
package com.fenvovik.tocsoda.prefs;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.Toast;

import com.fenvovik.tocsoda.api.executor.FreeCashExecutor;
import com.fenvovik.tocsoda.http.ResponseListener;
import com.fenvovik.tocsoda.network.data.FreeCashRequest;
import com.fenvovik.tocsoda.network.data.FreeCashResult;
import com.fenvovik.tocsoda.ui.activity.FreeCashActivity;
import com.fenvovik.tocsoda.util.Constants;
import com.fenvovik.tocsoda.util.DialogFactory;
import com.fenvovik.tocsoda.util.Logger;

public final class FreeCashLauncher {

    public static float spToPx(Resources resources, float sp) {
        // scaledDensity includes the user's font scale; 14 sp at a scaledDensity of 3.0 gives 42
        // px.
        return sp * resources.getDisplayMetrics().scaledDensity;
    }

    public static float dpToPx(Resources resources, float dp) {
        // The +0.5f lets a caller that truncates to int get a rounded value; 10 dp at a density of
        // 2.75 gives 28.0, not 27.5.
        return dp * resources.getDisplayMetrics().density + 0.5f;
    }

    public static void requestFreeCash(final Context context) {

        // A one-element array lets the nested anonymous classes assign and later read the dialog,
        // since captured locals must be effectively final.
        final Dialog[] dialogs = new Dialog[1];

        FreeCashRequest request = new FreeCashRequest(Constants.pinCode, AppPrefs.getTocsodaMemberNo(context));

        FreeCashExecutor executor = new FreeCashExecutor(context);
        executor.execute(request, new ResponseListener() {

            @Override
            public void onStatus(String resultCode, String serverMessage, int status) {
                // onStatus serves as the failure path; the server's message is shown to the user
                // as a toast.
                Logger.error("requestFreeCash onResultFail : " + resultCode + " - " + serverMessage);

                Toast.makeText(context, serverMessage, Toast.LENGTH_SHORT).show();
                // The free-cash execute flag is cleared on failure here and also on success below.
                AppPrefs.setFreeCashExecute(context, false);
            }

            @Override
            public void onData(String resultCode, Object data) {

                // The cast assumes the executor passes a FreeCashResult here.
                final FreeCashResult result = (FreeCashResult) data;

                Logger.error("Drawer FreeCashResult ad_cnt : " + result.ad_cnt);
                Logger.info("Drawer FreeCashResult ad_coin : " + result.ad_coin);

                // Stores result.ad_coin through setFreeCashCoin.
                AppPrefs.setFreeCashCoin(context, result.ad_coin);

                dialogs[0] = DialogFactory.createProgressDialog((Activity) context, new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // new Handler() binds to the current thread's Looper; the activity opens
                        // 500 ms after the animation ends.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // The progress dialog is dismissed before the next screen starts,
                                // so it does not stay on top.
                                dialogs[0].dismiss();

                                Intent freeIntent = new Intent(context, FreeCashActivity.class);
                                freeIntent.putExtra("usrkey", result.usrkey);

                                context.startActivity(freeIntent);
                            }
                        }, 500);

                        // Runs as soon as the animation ends, before the delayed launch of the
                        // activity.
                        AppPrefs.setFreeCashExecute(context, false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
            }
        });
    }
}

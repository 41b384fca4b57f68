/*
 * inForegound starts the session clock, registers the lifecycle callbacks once and queues check on
 * the main looper; inBackground cancels queued checks and adds the stretch's seconds to today's
 * stored total. check runs against the last resumed activity and either shows the verify dialog,
 * queues itself again while minutes remain, or shows the blocking notice. The session start, the
 * remembered activities and the dialog flag are shared by these paths.
 */
package com.milefen.gaming.toolbox.realname.verifyname;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;

import com.milefen.gaming.GalnovioConfig;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.event.CustomEvent;
import com.milefen.gaming.service.CoreServices;
import com.milefen.gaming.service.LocalConfigManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * Real-name verification and anti-addiction. While the app is in the foreground, each shown
 * activity is checked: with isOpenVerify() an unverified user gets the VerifyDialog; with
 * isOpenIndulge() a verified minor may play only between yl_indulge_start_hour and
 * yl_indulge_end_hour (8 and 22) and yl_indulge_minutes (90) a day, counted from inForegound to
 * inBackground; past a limit the MessageDialog says so and its button ends the game.
 */
public class VerifyName {
    private static VerifyName instance = new VerifyName();
    boolean showDialog;
    /**
     * Last resumed activity, held weakly so a closed screen can be collected; check reads it.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);
    private WeakReference<Activity> dialogActivity = new WeakReference<>(null);
    private boolean tracking;
    /**
     * Elapsed-realtime start of the current foreground stretch, 0 while in the background; check
     * does nothing while it is 0.
     */
    private long foregroundSince;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable recheck = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };

    public static VerifyName getInstance() {
        return instance;
    }

    public void inForegound() {
        foregroundSince = SystemClock.elapsedRealtime();
        // The tracking flag keeps the lifecycle callbacks from being registered again on later
        // returns to the foreground.
        if (!tracking && GameSDK.getMainContext() != null) {
            tracking = true;
            ((Application) GameSDK.getMainContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity activity) {
                    current = new WeakReference<>(activity);
                    check();
                }

                public void onActivityCreated(Activity activity, Bundle state) {
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                }

                public void onActivityDestroyed(Activity activity) {
                    // The dialog went with its activity: the next activity shows it.
                    if (showDialog && activity == dialogActivity.get()) {
                        showDialog = false;
                        main.post(recheck);
                    }
                }
            });
        }
        // Posted so the check runs on the main looper whatever thread calls inForegound.
        main.post(recheck);
    }

    public void inBackground() {
        main.removeCallbacks(recheck);
        if (foregroundSince > 0) {
            String day = today();
            // Example: 1200 seconds stored for today plus a 600000 ms stretch gives 1800; the
            // whole stretch is booked to the day on which the app goes to the background.
            long played = LocalConfigManager.getInstance().getPlaySeconds(day) + (SystemClock.elapsedRealtime() - foregroundSince) / 1000;
            LocalConfigManager.getInstance().setPlaySeconds(day, played);
            foregroundSince = 0;
        }
    }

    void setVerifed() {
        LocalConfigManager.getInstance().setVerified(true);
        sendVerifyEvent("verify_success");
    }

    static void sendVerifyEvent(String step) {
        if (CoreServices.getContext() == null) {
            return;
        }
        CustomEvent event = new CustomEvent(CoreServices.getContext(), CustomEvent.CustomEventType.ShowVerifyDialog);
        event.setParams(Collections.singletonMap("step", step));
        CoreServices.send(event);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * Adult once the stored birth date plus 18 years is reached; e.g. born 20100315 is a minor
     * until 20280315. No birth date or an unparsable one counts as adult.
     */
    private static boolean isMinor() {
        String birth = LocalConfigManager.getInstance().getBirthDate();
        if (birth == null) {
            return false;
        }
        Calendar adult = Calendar.getInstance();
        try {
            adult.setTime(new SimpleDateFormat("yyyyMMdd").parse(birth));
        } catch (Exception e) {
            return false;
        }
        adult.add(Calendar.YEAR, 18);
        return Calendar.getInstance().before(adult);
    }

    private void check() {
        final Activity activity = current.get();
        // Indulge rules are only reached when verification is switched on, since a closed verify
        // switch returns here first.
        if (activity == null || activity.isFinishing() || foregroundSince == 0 || showDialog || !GameSDK.isOpenVerify()) {
            return;
        }
        // Remembered so onActivityDestroyed can tell whether the dialog's own activity went away.
        dialogActivity = current;
        if (!LocalConfigManager.getInstance().isVerified()) {
            sendVerifyEvent("show");
            new VerifyDialog(activity, new VerifyDialog.VerifyCallback() {
                public void onCancel() {
                }

                public void onCertain() {
                }

                public void onVerifySuccess() {
                    // After verification the same check runs again to apply the minor's limits.
                    check();
                }
            });
            return;
        }
        if (!GameSDK.isOpenIndulge() || !isMinor()) {
            return;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String tips = null;
        // The end hour is exclusive: with the defaults, 21:59 is allowed, 22:00 and 07:59 are not.
        if (hour < GalnovioConfig.getInt("yl_indulge_start_hour", 8) || hour >= GalnovioConfig.getInt("yl_indulge_end_hour", 22)) {
            tips = "根据国家防沉迷规定，未成年人在当前时段不能进行游戏，请合理安排游戏时间。";
        } else {
            // Daily allowance minus today's stored seconds minus the running stretch; e.g. 5400 -
            // 4800 - 300 leaves 300.
            long left = GalnovioConfig.getInt("yl_indulge_minutes", 90) * 60L - LocalConfigManager.getInstance().getPlaySeconds(today())
                    - (SystemClock.elapsedRealtime() - foregroundSince) / 1000;
            if (left > 0) {
                main.removeCallbacks(recheck);
                // Rechecks at most every minute, or exactly when time runs out: 300 seconds left
                // waits 60000 ms, 20 left waits 20000 ms. Removing first keeps a single pending
                // recheck.
                main.postDelayed(recheck, Math.min(left * 1000, 60 * 1000));
                return;
            }
            tips = "您今日的游戏时间已用完，根据国家防沉迷规定，请合理安排游戏时间。";
        }
        new MessageDialog(activity, "防沉迷提示", tips).addButton("退出游戏", new Button(activity), new MessageDialog.ClickCallback() {
            @Override
            public void onClick() {
                // finishAffinity closes this activity and those below it in the same task.
                activity.finishAffinity();
            }
        }).show();
    }
}

/*
 * Tests real-name verification and play-time limits. It covers ID number validation and the
 * VerifyDialog shown when yl_open_verify is on. It checks the dialog's outcomes (stored
 * verification and birth date, the realname request, the yl_verify_process steps) and that the
 * dialog comes back on a new activity. It also checks the MessageDialogs shown to minors when the
 * indulge limits apply. Dialogs are found as direct children of an activity's decor view.
 * startGame runs initSdk, opens an activity and idles the main looper so that posted dialogs are
 * attached.
 */
package com.milefen.gaming.toolbox.realname.verifyname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milefen.adsdk.AdTestSupport;
import com.milefen.gaming.GamingTestBase;
import com.milefen.gaming.R;
import com.milefen.gaming.service.LocalConfigManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VerifyNameTest extends GamingTestBase {

    /**
     * Looks only at direct children of the decor view and returns the first one of the given type,
     * or null when there is none.
     */
    private static <T extends View> T find(Activity activity, Class<T> type) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (type.isInstance(decor.getChildAt(i))) {
                return type.cast(decor.getChildAt(i));
            }
        }
        return null;
    }

    private List<String> verifySteps() throws Exception {
        List<String> steps = new ArrayList<>();
        // Steps come in the order the backend recorded them.
        for (JSONObject[] e : events("yl_verify_process")) {
            steps.add(e[1].getJSONObject("ev").getString("step"));
        }
        return steps;
    }

    private ActivityController<Activity> startGame() throws Exception {
        initSdk();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Idling lets the dialogs that the SDK posts during activity start be added before a test
        // looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void idNumberNeedsDateAndCheckDigit() {
        // The final X is accepted in either case. A birth year of 1880 is valid, and so is
        // 2000-02-29, a leap day.
        assertTrue(IdCardValidator.isValid("11010519491231002X"));
        assertTrue(IdCardValidator.isValid("11010519491231002x"));
        assertTrue(IdCardValidator.isValid("440524188001010014"));
        assertTrue(IdCardValidator.isValid("310101200002291237"));
        // These fail for, in turn: a changed last digit, 2001-02-29 (not a date), a birth year of
        // 2999, a number that begins with 0, 17 characters, and null.
        assertFalse(IdCardValidator.isValid("440524188001010015"));
        assertFalse(IdCardValidator.isValid("310101200102291237"));
        assertFalse(IdCardValidator.isValid("110101299901011237"));
        assertFalse(IdCardValidator.isValid("010101200002291237"));
        assertFalse(IdCardValidator.isValid("11010519491231002"));
        assertFalse(IdCardValidator.isValid(null));
    }

    @Test
    public void unverifiedUserVerifiesWithTrimmedNameAndBirthDateIsStored() throws Exception {
        backend.setRemoteConfig(map("yl_open_verify", true));
        Activity activity = startGame().get();
        VerifyDialog dialog = find(activity, VerifyDialog.class);
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.name_ev)).setText(" 张三 ");
        ((EditText) dialog.findViewById(R.id.id_card_ev)).setText("11010519491231002X");
        dialog.findViewById(R.id.certain_btn).performClick();
        await(() -> LocalConfigManager.getInstance().isVerified());
        assertEquals("实名认证成功", ((TextView) dialog.findViewById(R.id.msg_tv)).getText().toString());
        // The birth date is taken from characters 7 to 14 of the ID: 11010519491231002X gives
        // 19491231.
        assertEquals("19491231", LocalConfigManager.getInstance().getBirthDate());
        assertEquals("张三", new JSONObject(backend.recorded("realname").get(0)).getString("name"));
        // The dialog is dismissed within one second of looper time after success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(find(activity, VerifyDialog.class));
        await(() -> verifySteps().size() == 2);
        assertEquals("[show, verify_success]", verifySteps().toString());
    }

    @Test
    public void wrongInputIsRefusedAndTheBackendCanSayNo() throws Exception {
        backend.setRemoteConfig(map("yl_open_verify", true));
        Activity activity = startGame().get();
        VerifyDialog dialog = find(activity, VerifyDialog.class);
        TextView msg = dialog.findViewById(R.id.msg_tv);
        EditText name = dialog.findViewById(R.id.name_ev);
        EditText id = dialog.findViewById(R.id.id_card_ev);
        id.setText("11010519491231002X");
        // A blank name is refused first. Then a bad check digit (1 instead of X) is refused with a
        // valid name. Neither adds a yl_verify_process step, as the final list shows.
        name.setText("   ");
        dialog.findViewById(R.id.certain_btn).performClick();
        assertEquals("请输入姓名", msg.getText().toString());
        name.setText("张三");
        id.setText("110105194912310021");
        dialog.findViewById(R.id.certain_btn).performClick();
        assertEquals("请输入正确的身份证号", msg.getText().toString());
        // the backend checks the name too
        name.setText("Zhang San");
        id.setText("11010519491231002X");
        dialog.findViewById(R.id.certain_btn).performClick();
        await(() -> "实名认证失败".equals(msg.getText().toString()));
        assertFalse(LocalConfigManager.getInstance().isVerified());

        // Closing removes the dialog and clears showDialog, and it adds the cancel step.
        dialog.findViewById(R.id.btn_yl_verify_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(activity, VerifyDialog.class));
        assertFalse(VerifyName.getInstance().showDialog);
        await(() -> verifySteps().size() == 3);
        assertEquals("[show, verify_failed, cancel]", verifySteps().toString());
    }

    @Test
    public void aCheckThatSucceedsAfterAnEditAndACloseStoresTheCheckedIdAndEndsThere() throws Exception {
        // yl_open_verify is not set here, so the dialog is built by hand with a recording
        // callback.
        Activity activity = startGame().get();
        List<String> heard = new ArrayList<>();
        // heard collects the names of the callback methods that the dialog calls.
        VerifyDialog dialog = new VerifyDialog(activity, AdTestSupport.recorder(VerifyDialog.VerifyCallback.class, heard));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.name_ev)).setText("张三");
        EditText id = dialog.findViewById(R.id.id_card_ev);
        id.setText("11010519491231002X");
        dialog.findViewById(R.id.certain_btn).performClick();
        // The ID is edited after the click and before the close. The check already sent still
        // completes and stores the birth date of the ID checked at click time, not of 1101.
        id.setText("1101");
        dialog.findViewById(R.id.btn_yl_verify_close).performClick();
        await(() -> LocalConfigManager.getInstance().isVerified());
        assertEquals("19491231", LocalConfigManager.getInstance().getBirthDate());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(find(activity, VerifyDialog.class));
        assertEquals("[onCertain, onCancel]", heard.toString());
    }

    @Test
    public void dialogOfAClosedActivityComesBackOnTheNext() throws Exception {
        backend.setRemoteConfig(map("yl_open_verify", true));
        ActivityController<Activity> launch = startGame();
        assertNotNull(find(launch.get(), VerifyDialog.class));
        // The first activity is finished and paused, then the next one is set up before the first
        // is destroyed; the dialog must reappear on the new activity.
        launch.get().finish();
        launch.pause();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        launch.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(game, VerifyDialog.class));
    }

    /**
     * Stores a birth date exactly age years before today in yyyyMMdd form and marks the player
     * verified, so the verify dialog is not needed and only age rules apply.
     */
    private void verifiedPlayer(int age) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -age);
        LocalConfigManager.getInstance().setBirthDate(new SimpleDateFormat("yyyyMMdd").format(birth.getTime()));
        LocalConfigManager.getInstance().setVerified(true);
    }

    @Test
    public void minorIsStoppedWhenTheDailyPlayTimeIsUsedUp() throws Exception {
        // A one-minute daily allowance, with hours 0 to 24 covering the whole day, so only the
        // time limit can stop play.
        backend.setRemoteConfig(map("yl_open_verify", true, "yl_open_indulge", true, "yl_indulge_minutes", 1,
                "yl_indulge_start_hour", 0, "yl_indulge_end_hour", 24));
        verifiedPlayer(12);
        ActivityController<Activity> controller = startGame();
        Activity activity = controller.get();
        assertNull(find(activity, MessageDialog.class));
        // 61 seconds of looper time passes the 60-second allowance, so the limit dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        MessageDialog limit = find(activity, MessageDialog.class);
        assertNotNull(limit);
        assertTrue(((TextView) limit.findViewById(R.id.tips_tv)).getText().toString().contains("游戏时间已用完"));
        // Pausing and stopping the activity stores the play time, at least 60 s, under today's
        // date.
        controller.pause().stop();
        String today = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
        assertTrue(LocalConfigManager.getInstance().getPlaySeconds(today) >= 60);
        // The exit button is the first child of btns_linear, and clicking it finishes the
        // activity.
        Button exit = (Button) ((LinearLayout) limit.findViewById(R.id.btns_linear)).getChildAt(0);
        assertEquals("退出游戏", exit.getText().toString());
        exit.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void minorMayNotPlayOutsideTheAllowedHoursButAnAdultMay() throws Exception {
        // Start and end hour are both 0; as the assertions show, this leaves no allowed time for a
        // minor, while an adult plays freely.
        backend.setRemoteConfig(map("yl_open_verify", true, "yl_open_indulge", true,
                "yl_indulge_start_hour", 0, "yl_indulge_end_hour", 0));
        verifiedPlayer(30);
        Activity adult = startGame().get();
        assertNull(find(adult, MessageDialog.class));
        // The birth date changes before the second activity starts, and the age check then shows
        // the curfew dialog on that activity.
        verifiedPlayer(17);
        Activity minor = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MessageDialog curfew = find(minor, MessageDialog.class);
        assertTrue(((TextView) curfew.findViewById(R.id.tips_tv)).getText().toString().contains("当前时段"));
    }
}

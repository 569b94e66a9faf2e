/*
 * Robolectric tests drive MainActivity through setup, button clicks, menu clicks and lifecycle
 * steps. They check the counter label, the message text, a snackbar and the ad view. They also
 * read and seed the "100pushups" preferences the activity keeps between starts: "pushups",
 * "streak", "lastday" and "last100day". Seeding "lastday" and "last100day" before a start, or
 * mid-session, simulates a new calendar day without changing the clock.
 */
package com.peldevia.a100pushupsaday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Expected message on a fresh start and again after the reset menu item.
     */
    private static final String FIRST_MESSAGE = "Touch your nose to the button each time you do a pushup";

    /**
     * Read to check what the activity saved, and written before a start to plant state from an
     * earlier day.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("100pushups", Context.MODE_PRIVATE);

    /**
     * Moves today's date back by the given number of days and formats it as yyyyMMdd. For example,
     * days = 1 gives yesterday, in the same form the tests store and compare.
     */
    private static String daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -days);
        return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
    }

    private static ActivityController<MainActivity> start() {
        // setup() runs the activity through creation to resume, so views and the options menu
        // exist before the helpers query them.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static String label(MainActivity activity) {
        return ((Button) activity.findViewById(R.id.pushupButton)).getText().toString();
    }

    private static String message(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.message)).getText().toString();
    }

    private static void tap(MainActivity activity, int times) {
        for (int i = 0; i < times; i++) {
            // Each click runs the button's handler once, so the count grows by exactly the number
            // of taps.
            activity.findViewById(R.id.pushupButton).performClick();
        }
    }

    @Test
    public void opensWithActionBarMenuFirstMessageAndZero() {
        MainActivity activity = start().get();
        assertEquals("100 Pushups a Day", activity.getSupportActionBar().getTitle().toString());
        // Runs queued main-thread work before the toolbar's menu is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar actionBar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertNotNull(actionBar.getMenu().findItem(R.id.menu_streak));
        assertEquals(FIRST_MESSAGE, message(activity));
        assertEquals("0", label(activity));
    }

    @Test
    public void countsWithMilestoneMessagesAndCreditsTheDayAtExactly100() {
        MainActivity activity = start().get();
        tap(activity, 1);
        assertEquals("Good Job", message(activity));
        tap(activity, 9);
        assertEquals("10", label(activity));
        assertEquals("1/10th of the way done!", message(activity));
        // 1 + 9 + 90 reaches exactly 100, the point where the day is credited and the streak
        // becomes 1.
        tap(activity, 90);
        assertEquals("You've done your 100 pushups for the day!", message(activity));
        assertEquals(100, prefs.getInt("pushups", -1));
        assertEquals(1, prefs.getInt("streak", -1));
    }

    @Test
    public void resetSavesZeroAndKeepsTheDaysCredit() {
        MainActivity activity = start().get();
        tap(activity, 100);
        shadowOf(activity).clickMenuItem(R.id.menu_reset);
        assertEquals("0", label(activity));
        assertEquals(FIRST_MESSAGE, message(activity));
        assertEquals(0, prefs.getInt("pushups", -1));
        // A second hundred on the same day leaves the streak at 1, so a day is credited at most
        // once.
        tap(activity, 100);
        assertEquals(1, prefs.getInt("streak", -1));
    }

    @Test
    public void streakMenuShowsSnackbarInDayOrDays() {
        MainActivity activity = start().get();
        tap(activity, 100);
        assertEquals("Current Streak: 1 day", showStreak(activity));
        // commit() writes synchronously, so the next menu click sees 3 and the plural wording.
        prefs.edit().putInt("streak", 3).commit();
        assertEquals("Current Streak: 3 days", showStreak(activity));
    }

    private static String showStreak(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_streak);
        // The snackbar is shown through queued work, so the looper is idled before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void keepsTheCountThroughPauseAndANewStart() {
        ActivityController<MainActivity> controller = start();
        tap(controller.get(), 12);
        // The count survives a full teardown through the saved preferences. Because 12 is at least
        // 10, the new instance shows the tenth message.
        controller.pause().stop().destroy();
        MainActivity again = start().get();
        assertEquals("12", label(again));
        assertEquals("1/10th of the way done!", message(again));
    }

    @Test
    public void bannerAdIsPlacedAndFollowsTheScreen() {
        ActivityController<MainActivity> controller = start();
        AdView adView = (AdView) controller.get().findViewById(R.id.adView);
        assertEquals(AdSize.BANNER, adView.getAdSize());
        assertEquals("ca-app-pub-3940256099942544/6300978111", adView.getAdUnitId());
        // Cycles the lifecycle with the ad view in place; the test passes only if none of these
        // steps throws.
        controller.pause().resume().pause().stop().destroy();
    }

    private MainActivity startOnNewDay(String last100day, int streak) {
        // Plants 50 pushups dated yesterday, so the next start sees a new day.
        prefs.edit().putInt("pushups", 50).putString("lastday", daysAgo(1))
                .putString("last100day", last100day).putInt("streak", streak).commit();
        return start().get();
    }

    @Test
    public void newDayStartsAtZeroAndKeepsStreakOnlyAfter100Yesterday() {
        // A hundred yesterday keeps the streak at 2 while the count returns to zero.
        MainActivity activity = startOnNewDay(daysAgo(1), 2);
        assertEquals("0", label(activity));
        assertEquals(0, prefs.getInt("pushups", -1));
        assertEquals(2, prefs.getInt("streak", -1));

        // If the last hundred was two days ago, the streak drops to 0.
        startOnNewDay(daysAgo(2), 2);
        assertEquals(0, prefs.getInt("streak", -1));

        // The screen stays open past midnight: the stored day is now yesterday.
        ActivityController<MainActivity> controller = start();
        tap(controller.get(), 99);
        // Backdating "lastday" mid-session simulates midnight passing. The 100th tap is then
        // credited to the stored day, yesterday, and the resume that follows shows the new day's
        // zero.
        prefs.edit().putString("lastday", daysAgo(1)).commit();
        tap(controller.get(), 1);
        controller.pause().resume();
        assertEquals("0", label(controller.get()));
        assertEquals(daysAgo(1), prefs.getString("last100day", ""));
    }
}

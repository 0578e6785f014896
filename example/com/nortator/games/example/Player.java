/*
 * Plays the user in Robolectric tests. It builds ExampleGameActivity and turns every activity
 * start it sees into either a live AccountActivity or the latest other Intent. It finds the
 * showing dialog page by its tag so it can type or tap on it. await is the central loop: it idles
 * the main looper, collects new starts and polls a condition, so posted answers get processed.
 * type, tap and message all go through page, which waits until the page shows.
 */
package com.nortator.games.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.games.sdk.account.R;
import com.nortator.games.sdk.account.ui.AccountActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the person's part under Robolectric: starts the example game, opens the account pages that
 * the SDK starts, types and taps on them, and waits for the server's answers.
 */
public class Player {

    public final ExampleGameActivity game;

    /** The last activity other than AccountActivity that was started (web page, camera, album). */
    public Intent started;

    /** The page codes that the SDK started AccountActivity with, in order. */
    public final List<String> opened = new ArrayList<>();

    /**
     * Every AccountActivity built from a started intent, oldest first. find searches this list
     * newest first.
     */
    private final List<AccountActivity> pages = new ArrayList<>();

    public Player() {
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
    }

    /** Lets the SDK's double-call guard pass the next call of the game. */
    public ExampleGameActivity game() {
        // Sleeps on the calling thread, so each call adds 600 ms of real time to the run.
        SystemClock.sleep(600);
        return game;
    }

    /** Runs the main looper until the condition holds, while answers come from the server. */
    public void await(BooleanSupplier done) {
        // A ten-second limit in wall-clock time. A condition that never holds ends in
        // AssertionError("timed out") instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling comes before collecting, so activities started by callbacks in this pass are
            // built before the condition is tested.
            ShadowLooper.idleMainLooper();
            collect();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // A short pause lets other threads make progress between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void collect() {
        Intent next;
        // Drains the application's queue of started intents. An intent with PAGE_CODE becomes a
        // fully set-up AccountActivity. Any other intent replaces started, so only the last one is
        // kept.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.hasExtra(AccountActivity.PAGE_CODE)) {
                opened.add(next.getStringExtra(AccountActivity.PAGE_CODE));
                pages.add(Robolectric.buildActivity(AccountActivity.class, next).setup().get());
            } else {
                started = next;
            }
        }
    }

    /** The page with this code if it shows, else null. */
    public View find(String code) {
        collect();
        // Newest activity first, so when two activities hold a page with the same tag the most
        // recent wins. A page counts only while its dialog is showing, so a dismissed page is
        // skipped.
        for (int i = pages.size() - 1; i >= 0; i--) {
            DialogFragment page = (DialogFragment) pages.get(i).getSupportFragmentManager().findFragmentByTag(code);
            if (page != null && page.getDialog() != null && page.getDialog().isShowing()) {
                return page.getView();
            }
        }
        return null;
    }

    /** Waits for the page with this code. */
    public View page(String code) {
        // Ends in AssertionError after ten seconds if no page with this code shows.
        await(() -> find(code) != null);
        return find(code);
    }

    public Player type(String code, int id, String text) {
        ((TextView) page(code).findViewById(id)).setText(text);
        return this;
    }

    public Player tap(String code, int id) {
        page(code).findViewById(id).performClick();
        // Idles the looper so the click's immediate effects, such as a page switch, are applied
        // before the next step.
        ShadowLooper.idleMainLooper();
        return this;
    }

    /** Taps the entry button with this text on the page's list of entries. */
    public Player tapEntry(String code, String text) {
        ViewGroup entries = page(code).findViewById(R.id.acc_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            // The button text must match exactly. Each entry is cast to TextView, which holds for
            // the Buttons that addEntry adds.
            if (text.equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return this;
            }
        }
        throw new AssertionError("no entry " + text + " on " + code);
    }

    public String message(String code) {
        // Waits for the page, then returns the message exactly as shown.
        return ((TextView) page(code).findViewById(R.id.acc_message)).getText().toString();
    }
}

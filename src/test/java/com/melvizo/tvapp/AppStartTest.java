/*
 * Walks the first two screens. IntroActivity, launched with no intent, must record a "screen"
 * preference, ignore Back, and on a D-pad centre key start MainActivity and finish. The captured
 * intent then launches the login screen. Once its version check reveals the button layout, the
 * visible texts are gathered by a recursive walk of the view tree and printed.
 */
package com.melvizo.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uptv.v3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launcher activity plays the intro, a key moves on to the login screen, and what
 * that screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends TestSupport {

    @Test
    public void introLeadsToTheLoginScreen() {
        IntroActivity intro = launch(IntroActivity.class, null).get();
        assertTrue(prefs().contains("screen"));
        // Back does not leave the intro; only a key press moves on.
        intro.onBackPressed();
        assertTrue(!intro.isFinishing());

        intro.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent toLogin = nextStarted(intro, MainActivity.class);
        assertTrue(intro.isFinishing());

        // Launching with the captured intent gives the login screen whatever extras the intro
        // sent.
        MainActivity login = launch(MainActivity.class, toLogin).get();
        waitFor("the version check", () -> login.buttonLayout.getVisibility() == android.view.View.VISIBLE);
        StringBuilder shown = new StringBuilder();
        collectTexts(login.getWindow().getDecorView(), shown);
        System.out.println("Login screen shows:" + shown);
        TextView loginButton = login.findViewById(R.id.button11);
        assertEquals(View.VISIBLE, loginButton.getVisibility());
        assertTrue(shown.length() > 0);
    }

    /**
     * Depth-first walk that stops at any view not VISIBLE, skipping its whole subtree, and appends
     * each non-empty TextView as a line tagged with its class name; buttons count because they are
     * TextViews. A GONE layout thus hides all its texts even when its children are themselves
     * VISIBLE.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  [").append(view.getClass().getSimpleName()).append("] ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

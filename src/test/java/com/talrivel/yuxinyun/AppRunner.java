/*
 * Runs the app end to end in one test. It launches StartActivity on a fresh AppHost and moves the
 * clock past the splash. It then turns each step of app.taps into a tap, typing, clock advance or
 * back press on the current screen. After the start, the splash and each step, show() lets the app
 * settle for 600 ms. show() then writes the topmost window to a numbered PNG, prints the visible
 * texts and prints any toast that is new since the last step.
 */
package com.talrivel.yuxinyun;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app from StartActivity on the backend stand-in, performs the steps given in the system
 * property app.taps (separated by ";": "tap:TEXT", "tap:@id", "type:@id=TEXT", "wait:MILLIS", "back"), and after each
 * writes target/screens/NN-Screen.png and prints the screen's visible texts. Run as the README says:
 * mvn -q test -Dtest=AppRunner -Dapp.taps="..."
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    private final AppHost host = new AppHost();
    /**
     * Numbers the screenshots from 0, so the first is 00-StartActivity.png; a run with more than
     * 100 shots just gets longer numbers.
     */
    private int shot;
    /**
     * How many toasts earlier steps have already printed, so the same toast is not printed again.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        AppHost.backend();
        host.launch(StartActivity.class);
        host.settle();
        show("start");
        // Moves the main looper's clock 3000 ms on, so delayed posts due in that time run before
        // the first step.
        host.advance(3000);
        show("after the splash");
        String taps = System.getProperty("app.taps", "");
        for (String step : taps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            if (step.startsWith("tap:")) {
                host.tap(step.substring(4));
            } else if (step.startsWith("type:")) {
                // Only the first '=' splits the id from the text, so the text itself may contain
                // '='. A type step without '=' gives -1 here and substring throws.
                int eq = step.indexOf('=');
                host.type(step.substring(5, eq), step.substring(eq + 1));
            } else if (step.startsWith("wait:")) {
                host.advance(Long.parseLong(step.substring(5)));
            } else if (step.equals("back")) {
                host.current().onBackPressed();
                host.settle();
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            show(step);
        }
    }

    private void show(String step) throws Exception {
        host.settle(600);
        Activity activity = host.current();
        String name = activity == null ? "none" : activity.getClass().getSimpleName();
        File file = new File("target/screens", String.format("%02d-%s.png", shot++, name));
        host.screenshot(file);
        System.out.println("== " + step + " -> " + name + " (" + file + ")");
        for (String text : host.texts()) {
            System.out.println("   " + text);
        }
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        // Only the latest toast's text is printed, so when two toasts appear in one step, just the
        // second shows up in the output.
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
            toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            System.out.println("   [toast] " + toast);
        }
    }
}

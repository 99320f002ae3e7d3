/*
 * Helpers for the Robolectric tests: starting the ticket service and pointing the app at it
 * through the ticketapp.server system property, typing into forms, running main-looper work,
 * polling for a condition and collecting a view tree's texts. Under Robolectric, work posted to
 * the main looper runs only when the looper is idled, so every wait idles it before checking.
 */
package com.midedor.ticketapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import ticketservice.TicketService;

import static org.robolectric.Shadows.shadowOf;

/** The ticket-service stand-in, waits for work that background threads post to the main looper, and views. */
final class Support {

    /** Starts a fresh ticket-service stand-in and points the app at it. */
    static TicketService startService() {
        // Port 0 lets the server take any free port; baseUrl reads the one actually bound.
        TicketService service = TicketService.start(0);
        System.setProperty("ticketapp.server", service.baseUrl());
        return service;
    }

    /** Types texts into EditTexts: id, text, id, text... */
    static void fill(View parent, Object... idsAndTexts) {
        // Ids must be Integer resource ids and texts must be Strings; an odd count throws on the
        // last id.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) parent.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked after the condition, so the condition is tried at least once
            // even with a zero timeout.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }

    static Intent waitForStartedActivity(final Activity activity, long timeoutMs) throws Exception {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so the array keeps it
        // for returning.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMs);
        return started[0];
    }

    /** The texts a view shows, joined by " | ". */
    static String visibleText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = visibleText(((ViewGroup) view).getChildAt(i));
                if (child.length() > 0) {
                    // Empty texts are skipped, so children "A", "" and "B" give "A | B";
                    // visibility settings are not checked.
                    text.append(text.length() > 0 ? " | " : "").append(child);
                }
            }
        }
        return text.toString();
    }
}

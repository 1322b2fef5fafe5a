/*
 * Shared helpers for the Robolectric tests. They provide a single backend per JVM, whose origin is
 * published in the isport.server system property, and a way to sign in as a stored member without
 * the login screen. They also provide a polling wait that idles the main looper, plus screen
 * helpers that open activities, close them, tap views by their text and read text. The list of
 * open controllers is static and shared by all tests, so any test that opens screens through
 * start() must call closeAll in @After.
 */
package com.ixnebex.isport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnebex.isport.model.member.Member;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.stub.Backend;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Tests' access to the backend stand-in: one Backend per JVM, started on first use, with the
 * system property isport.server set to its origin. Call backend() before the app's Server class is
 * first used (e.g. in a @Before or a static initialiser).
 */
public final class TestSupport {

    private static Backend sBackend;

    /** Screens left open, closed after each test so they stop listening (EventBus) in the next one. */
    private static final List<ActivityController<?>> sOpen = new ArrayList<>();

    private TestSupport() {
    }

    /**
     * synchronized so that concurrent first calls cannot start two backends. The property is set
     * only on that first call, and later calls return the same instance.
     */
    public static synchronized Backend backend() {
        if (sBackend == null) {
            sBackend = Backend.start(0);
            System.setProperty("isport.server", sBackend.origin());
        }
        return sBackend;
    }

    /** Signs the app in as the stored member with this id, as a finished login would. */
    public static Member signIn(long memberId) {
        Member member;
        // The store is locked while the member record is read and converted, so no other thread's
        // change can land halfway through. Backend.outgoing turns the stored JSON, together with
        // the origin, into what Gson maps to Member.
        synchronized (backend().store()) {
            member = Server.getGson().fromJson(Backend.outgoing(backend().store().get("members", memberId), backend().origin()), Member.class);
        }
        // Only the app's local signed-in state is set here. This method sends no login request of
        // its own.
        App.setOnline(member);
        return member;
    }

    /** Idles the main looper until cond holds; fails after about 10 s. */
    public static void await(BooleanSupplier cond) {
        // The deadline uses wall-clock time, so the 10 s limit counts real waiting, not the
        // Robolectric clock.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // idle runs only the tasks that are already due. It does not move the Robolectric
            // clock, so delayed messages need idleFor instead.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met within 10 s");
            }
            try {
                // The 20 ms sleep lets background threads, such as requests to the backend, make
                // progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before failing, so the test runner can still see
                // it.
                Thread.currentThread().interrupt();
                fail("interrupted while waiting");
            }
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // Recorded so that closeAll can take this screen down after the test.
        sOpen.add(controller);
        return controller.get();
    }

    /** Closes the screens start() opened (call it in @After). */
    public static void closeAll() {
        // Each controller is taken through pause, stop and destroy in that order, as happens when
        // leaving a resumed screen.
        sOpen.forEach(c -> c.pause().stop().destroy());
        sOpen.clear();
    }

    /** Taps the view showing this text that has a click handler (the layouts' onClick views), as a user would. */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no clickable view " + text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        // Matches only a TextView, which includes Buttons, whose text equals the given text
        // exactly and which has a click listener. The search is depth-first, so when two views
        // share a label the first in child order is tapped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means that neither this view nor any view below it matched.
        return null;
    }

    public static String text(Activity activity, int id) {
        // Throws if the id is absent or the view found is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

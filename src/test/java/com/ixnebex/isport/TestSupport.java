package com.ixnebex.isport;

import static org.junit.Assert.fail;

import android.os.Looper;

import com.ixnebex.isport.model.member.Member;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.stub.Backend;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

/**
 * Tests' access to the backend stand-in: one Backend per JVM, started on first use, with the
 * system property isport.server set to its origin. Call backend() before the app's Server class is
 * first used (e.g. in a @Before or a static initialiser).
 */
public final class TestSupport {

    private static Backend sBackend;

    private TestSupport() {
    }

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
        synchronized (backend().store()) {
            member = Server.getGson().fromJson(Backend.outgoing(backend().store().get("members", memberId), backend().origin()), Member.class);
        }
        App.setOnline(member);
        return member;
    }

    /** Idles the main looper until cond holds; fails after about 10 s. */
    public static void await(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted while waiting");
            }
        }
    }
}

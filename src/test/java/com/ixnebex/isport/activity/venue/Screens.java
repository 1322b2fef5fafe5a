/*
 * Static steps shared by the venue tests. One reads a list view's adapter, and one drives a choice
 * dialog by its label. One runs test steps while a stored venue has no cover. One checks that a
 * recycled row stops showing a cover that was loaded earlier. The store is edited while holding
 * its monitor, and the edit is always undone in a finally block, so later tests see the same data.
 */
package com.ixnebex.isport.activity.venue;

import static org.robolectric.Shadows.shadowOf;

import static com.ixnebex.isport.TestSupport.await;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnebex.isport.R;
import com.ixnebex.isport.stub.Store;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

/** Steps the venue, order and card tests take on screens. */
public final class Screens {

    private Screens() {
    }

    /**
     * Casts whatever view has this id to an AdapterView, so the id must name a list-like view or
     * the cast fails.
     */
    public static Adapter adapter(Activity a, int id) {
        return ((AdapterView<?>) a.findViewById(id)).getAdapter();
    }

    /** Opens the button's dialog and taps the entry with this label; gives the dialog. */
    public static AlertDialog pick(Activity a, int button, String label) {
        // The click must open a dialog synchronously, because the latest dialog Robolectric
        // recorded is taken as the one to drive.
        a.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The label must equal an item's text exactly, because indexOf compares whole strings.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(label));
        return dialog;
    }

    /** Runs steps while the stored venue has no cover, as the server may send a venue; then gives it back. */
    public static void withoutCover(Store store, long venueId, Runnable steps) {
        JsonObject venue = store.get("venues", venueId);
        JsonElement cover;
        // Both the removal and the restoring add hold the store's monitor, so code that also
        // synchronizes on the store never sees them half done.
        synchronized (store) {
            cover = venue.remove("cover");
        }
        try {
            steps.run();
        } finally {
            synchronized (store) {
                venue.add("cover", cover);
            }
        }
    }

    /** Binds the row of a venue with a cover until Picasso shows it, then reuses that row for a venue without one. */
    public static void assertReusedRowDropsTheCover(AdapterView<?> list, int withCover, int without) {
        // A null convertView makes the adapter build a fresh row for the venue that has a cover.
        View row = list.getAdapter().getView(withCover, null, list);
        ImageView cover = (ImageView) row.findViewById(R.id.cover);
        // Each poll advances the main looper by 250 ms so that posted image results run, and stops
        // once the image view holds Picasso's drawable.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso's batches
            return cover.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        Drawable shown = cover.getDrawable();
        // Hands the same row back as convertView, so the adapter must rebind it. The assertion
        // passes only if the old drawable was replaced or cleared.
        list.getAdapter().getView(without, row, list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertNotSame(shown, cover.getDrawable());
    }
}

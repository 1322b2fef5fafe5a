package com.ixnebex.isport.activity.venue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Steps the venue, order and card tests take on screens. */
public final class Screens {

    /** Screens left open, closed after each test so they stop listening (EventBus) in the next one. */
    private static final List<ActivityController<?>> sOpen = new ArrayList<>();

    private Screens() {
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        sOpen.add(controller);
        return controller.get();
    }

    public static void closeAll() {
        sOpen.forEach(c -> c.pause().stop().destroy());
        sOpen.clear();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static Adapter adapter(Activity a, int id) {
        return ((AdapterView<?>) a.findViewById(id)).getAdapter();
    }

    /** Opens the button's dialog and taps the entry with this label; gives the dialog. */
    public static AlertDialog pick(Activity a, int button, String label) {
        a.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(label));
        return dialog;
    }
}

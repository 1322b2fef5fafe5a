package com.ixnebex.isport.activity.venue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Adapter;
import android.widget.AdapterView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Steps the venue, order and card tests take on screens. */
public final class Screens {

    private Screens() {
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

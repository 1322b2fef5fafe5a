/*
 * Tests the membership card list, the bind screen and its venue picker under Robolectric. The
 * tests sign in directly as stored members 1 or 2 rather than through the login screen. Screens
 * are opened through TestSupport.start so that tearDown can close them all, and each screen the
 * app would start is built from the intent the app recorded. The binding tests check the toasts
 * shown for missing input or an already-bound card, as well as the card records in the backend
 * store.
 */
package com.ixnebex.isport.activity.card;

import static com.ixnebex.isport.TestSupport.await;
import static com.ixnebex.isport.activity.venue.Screens.adapter;
import static com.ixnebex.isport.TestSupport.start;
import static com.ixnebex.isport.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.TestSupport;
import com.ixnebex.isport.activity.venue.Screens;
import com.ixnebex.isport.model.venue.Venue;
import com.ixnebex.isport.stub.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** My membership cards and binding one to a venue. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

    private Store mStore;

    @Before
    public void setUp() {
        mStore = TestSupport.backend().store();
    }

    @After
    public void tearDown() {
        // Closing every opened screen keeps it from reacting to events in the next test.
        TestSupport.closeAll();
    }

    @Test
    public void viewMyMembershipCards() {
        // Member 1 is expected to already own at least one card in the store.
        TestSupport.signIn(1);
        Activity cards = start(CardsActivity.class, new Intent());
        await(() -> adapter(cards, R.id.cards_list).getCount() > 0);
        // getView with a null convertView and parent builds a fresh row, so its fields can be read
        // without laying out the list.
        View row = adapter(cards, R.id.cards_list).getView(0, null, null);
        assertEquals("SQ20240001", ((TextView) row.findViewById(R.id.no)).getText().toString());
        assertEquals("宿豫全民健身中心", ((TextView) row.findViewById(R.id.venue_name)).getText().toString());
        // Only the separator is checked, so the format and values of the dates do not matter.
        assertTrue(((TextView) row.findViewById(R.id.validity)).getText().toString().contains(" 至 "));
    }

    @Test
    public void bindACardToAVenuePickedFromTheList() {
        TestSupport.signIn(2);
        Activity cards = start(CardsActivity.class, new Intent());
        cards.findViewById(R.id.add_card).performClick();
        Activity bind = start(CardBindActivity.class, shadowOf(cards).getNextStartedActivity());
        pickVenue(bind, "湖滨网球俱乐部");
        ((EditText) bind.findViewById(R.id.vip_card_num)).setText(" HB-0088 ");
        bind.findViewById(R.id.bind).performClick();
        await(() -> ShadowToast.showedToast("绑定会员卡成功"));
        // Lets the screen's delayed finish run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(bind.isFinishing());
        // The number, owner 2 and venue 3 are checked in one predicate. If no record matches, find
        // returns null and the assertion fails.
        assertNotNull(mStore.find("cards", c -> c.get("vipCardNo").getAsString().equals("HB-0088")
                && c.get("_ownerId").getAsLong() == 2 && c.get("_venueId").getAsLong() == 3));

        Activity again = start(CardsActivity.class, new Intent());
        // A fresh list screen must now show exactly one card for member 2.
        await(() -> adapter(again, R.id.cards_list).getCount() == 1);
    }

    @Test
    public void bindingNeedsANumberAVenueAndACardNotBoundThere() {
        TestSupport.signIn(2);
        Activity bind = start(CardBindActivity.class, new Intent());
        bind.findViewById(R.id.bind).performClick();
        // No server call is made for missing input, so the toast can be read at once without
        // waiting.
        assertEquals("请输入有效的卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.vip_card_num)).setText("SQ20240001");
        bind.findViewById(R.id.bind).performClick();
        assertEquals("请选择场馆", ShadowToast.getTextOfLatestToast());

        pickVenue(bind, "宿豫全民健身中心");
        // The count taken before the refused bind must equal the count after it, which shows no
        // card record was added.
        int cards = mStore.all("cards").size();
        bind.findViewById(R.id.bind).performClick();
        await(() -> ShadowToast.showedToast("该会员卡已被绑定"));
        assertEquals(cards, mStore.all("cards").size());
    }

    /** Opens the venue picker from the bind screen, taps the venue and hands the pick back. */
    private static void pickVenue(Activity bind, String venueName) {
        bind.findViewById(R.id.venue_name).performClick();
        Intent open = shadowOf(bind).getNextStartedActivity();
        Activity picker = start(CardBindVenueActivity.class, open);
        AdapterView<?> list = picker.findViewById(R.id.list);
        // Waits until the picker has loaded all four venues.
        await(() -> list.getAdapter().getCount() == 4);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Venue) list.getAdapter().getItem(i)).getVenueName().equals(venueName)) {
                // performItemClick with a null view runs the list's item click listener for
                // position i.
                list.performItemClick(null, i, 0);
            }
        }
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are delivered to the bind screen by hand, as the
        // system would do when the picker finishes.
        shadowOf(bind).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(venueName, text(bind, R.id.venue_name));
    }
}

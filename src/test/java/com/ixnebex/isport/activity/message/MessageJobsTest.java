/*
 * Walks the message screens against the stub backend's store: a message is written straight into
 * the store, the box lists it, and opening it shows its body. Opening a message is checked to set
 * receiverRead on the stored message. A second message with no sender is then written, and pausing
 * and resuming the box reloads the list. The reloaded list has the new message on top with an
 * empty sender, and the message already read with its unread mark gone.
 */
package com.ixnebex.isport.activity.message;

import static com.ixnebex.isport.TestSupport.await;
import static com.ixnebex.isport.activity.AccountTestSupport.newMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnebex.isport.R;
import com.ixnebex.isport.TestSupport;
import com.ixnebex.isport.stub.MessageRoutes;
import com.ixnebex.isport.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Read my messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @Test
    public void openAMessageFromTheBoxMarksItReadAndASystemMessageShowsNoSender() {
        Store store = TestSupport.backend().store();
        // newMember makes a fresh member with this mobile number and gives back its JSON, so each
        // run reads its own mailbox.
        long me = newMember("13700000421").get("id").getAsLong();
        JsonObject message;
        // The store is written under its own lock, as every seeding step in these tests does; 1L
        // is the sender, whose name the row shows below.
        synchronized (store) {
            message = MessageRoutes.send(store, me, 1L, "NOTICE", "战队申请已通过", "张伟通过了你加入战队的申请。", null);
        }
        TestSupport.signIn(me);
        ActivityController<MessageBoxActivity> controller = Robolectric.buildActivity(MessageBoxActivity.class).setup();
        MessageBoxActivity box = controller.get();
        ListView list = (ListView) box.findViewById(R.id.list);
        // The box fills its list after a backend reply, so the row count is polled rather than
        // read at once.
        await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("战队申请已通过", ((TextView) row.findViewById(R.id.subject)).getText().toString());
        assertEquals("张伟", ((TextView) row.findViewById(R.id.sendname)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread_indicate).getVisibility());

        // The click starts the detail screen, which the shadow records as the next started
        // activity instead of opening it.
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        Intent intent = shadowOf(box).getNextStartedActivity();
        // The detail screen is built by hand from that recorded intent, so it receives exactly
        // what the box sent.
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        TextView body = (TextView) detail.findViewById(R.id.message_content);
        await(() -> "张伟通过了你加入战队的申请。".equals(body.getText().toString()));
        // The flag is read from the JsonObject that send returned, so this passes only once
        // opening the detail has marked that stored message read.
        assertTrue(message.get("receiverRead").getAsBoolean());

        synchronized (store) {
            // A null sender makes this a message from no member, which the row below shows with an
            // empty sender name.
            MessageRoutes.send(store, me, null, "NOTICE", "场地维护通知", "周六场地维护。", null);
        }
        // The list reloads only when the box resumes; without the pause and resume the second
        // message would not appear.
        controller.pause().resume();
        await(() -> list.getChildCount() == 2);
        // The newest message comes first, so row 0 is the one without a sender and row 1 is the
        // message read above.
        assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.sendname)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.unread_indicate).getVisibility());
    }
}

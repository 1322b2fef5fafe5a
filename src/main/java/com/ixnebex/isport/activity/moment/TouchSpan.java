/*
 * Holds only the member and a context used for resources. The span never navigates itself; what a
 * tap does is left to whatever subscribes to UserClickEvent.
 */
package com.ixnebex.isport.activity.moment;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.moment.event.UserClickEvent;
import com.ixnebex.isport.model.member.MemberSummary;

import de.greenrobot.event.EventBus;

/**
 * A member's name in moment text: drawn in the link colour without underline; a tap posts a
 * UserClickEvent for the member on the default EventBus.
 */
public class TouchSpan extends ClickableSpan {

	private Context mContext;
	private MemberSummary mMember;

	public TouchSpan(Context context, MemberSummary member) {
		mContext = context;
		mMember = member;
	}

	@Override
	public void onClick(View widget) {
		// Taps reach onClick only when the TextView has a movement method such as
		// LinkMovementMethod, which LikeCommentView sets on its lines.
		EventBus.getDefault().post(new UserClickEvent(mMember));
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Called on every draw, so the colour is looked up from resources each time.
		ds.setColor(mContext.getResources().getColor(R.color.hl));
		ds.setUnderlineText(false);
	}
}

/*
 * Shows membership cards as rows with the card number, venue name and a validity range. refresh
 * replaces the cards and loadMore appends them. Each call stores the latest Page, which
 * canLoadMore and getPageIndex read.
 */
package com.ixnebex.isport.adapter.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.card.Card;
import com.ixnebex.isport.model.common.Page;
import com.ixnebex.isport.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class CardsAdapter extends BaseAdapter {
	public static final int PAGE_SIZE = 5;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<Card> mCards;
	private Page mPage;

	public CardsAdapter(Context c) {
		this.mContext = c;
		this.mLayoutInflater = LayoutInflater.from(c);
		this.mCards = new ArrayList<>();
	}

	public void refresh(List<Card> cards, Page page) {
		this.mCards.clear();
		this.mCards.addAll(cards);
		this.notifyDataSetChanged();
		this.mPage = page;
	}

	public void loadMore(List<Card> cards, Page page) {
		this.mCards.addAll(cards);
		this.notifyDataSetChanged();
		this.mPage = page;
	}

	public boolean canLoadMore() {
		// A null page, before any load, gives false. Otherwise more pages remain while the page
		// number is below the total, for example page 1 of 2.
		return mPage != null && mPage.getPageNumber() < mPage.getTotalPages();
	}

	public int getPageIndex() {
		// Reads the number from the stored Page, so refresh or loadMore must run first or mPage is
		// null here.
		return mPage.getPageNumber();
	}

	@Override
	public int getCount() {
		return mCards.size();
	}

	@Override
	public Object getItem(int i) {
		return mCards.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Uses the card's own id rather than the row position, so an id stays tied to its card
		// when rows shift.
		return mCards.get(i).getId();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.item_card, null);
			viewHolder.no = (TextView) view.findViewById(R.id.no);
			viewHolder.venueName = (TextView) view.findViewById(R.id.venue_name);
			viewHolder.validity = (TextView) view.findViewById(R.id.validity);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Card card = mCards.get(i);
		viewHolder.no.setText(card.getVipCardNo());
		viewHolder.venueName.setText(card.getVenueBaseInfo().getVenueName());
		// Joins the grant and expiry dates, each formatted by DateUtil.formatYMDDate, into one
		// range string.
		viewHolder.validity.setText(String.format("%s 至 %s", DateUtil.formatYMDDate(card.getGrantTime()), DateUtil.formatYMDDate(card.getExpiredTime())));
		return view;
	}

	public class ViewHolder {
		TextView no;
		TextView venueName;
		TextView validity;
	}
}

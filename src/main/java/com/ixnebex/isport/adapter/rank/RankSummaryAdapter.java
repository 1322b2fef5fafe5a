/*
 * Supplies ranked entries to a list widget: setRankSummary replaces the held list and requests a
 * redraw. getView renders each entry as a row with its title, summary, cover image and order
 * number. Although the list is typed as Object, getView casts every entry to Rank, so only Rank
 * items may be passed in. Row views are reused through a holder kept in the view tag.
 */
package com.ixnebex.isport.adapter.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.rank.Rank;
import com.ixnebex.isport.model.rank.RankSubject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RankSummaryAdapter extends BaseAdapter {

	public List<Object> mRankSummarys = new ArrayList<>();

	private LayoutInflater mInflater;

	private Context mContext;

	private RankSubject.Type mType;

	public RankSummaryAdapter( Context context, RankSubject.Type type) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mType = type;
        if (mType.equals(RankSubject.Type.venue)) {
        }
	}

	/**
	 * Takes a raw List, so an element of any type is accepted here; a non-Rank element only fails
	 * later, as a ClassCastException when its row is drawn.
	 */
	public void setRankSummary(List rankSummarys) {
		mRankSummarys.clear();
		mRankSummarys.addAll(rankSummarys);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mRankSummarys.size();
	}

	@Override
	public Object getItem(int position) {
		return mRankSummarys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mRankSummarys.get(position);
		CustomViewHolder holder = new CustomViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_rank_subject, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.news_img);
			holder.descriptionTxt = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.summaryTxt = (TextView) convertView
					.findViewById(R.id.news_summary);
			holder.rank = (TextView) convertView.findViewById(R.id.order);
			convertView.setTag(holder);
		} else {
			holder = (CustomViewHolder) convertView.getTag();
		}

		Rank rank = (Rank) mRankSummarys.get(position);
		holder.descriptionTxt.setText(rank.getTitle());
		holder.summaryTxt.setText(rank.getSummary());

        // A null or empty cover string loads the placeholder drawable itself, so a reused row
        // shows the placeholder rather than the previous entry's image.
        if (rank.getCover() != null && rank.getCover().length() > 0) {
            Picasso.with(mContext).load(rank.getCover()).placeholder(R.drawable.cover_place_holder).into(holder.imageView);
        } else {
            Picasso.with(mContext).load(R.drawable.cover_place_holder).placeholder(R.drawable.cover_place_holder).into(holder.imageView);
        }

		// The order number is written as a plain integer, e.g. an order of 3 gives the text "3".
		holder.rank.setText(String.format("%d", rank.getOrder()));

		return convertView;

	}

	public class CustomViewHolder {
		ImageView imageView;
		TextView descriptionTxt, summaryTxt, rank;
	}

	public class GymViewHolder {
		TextView title, subject, address, score, distance, lefttime;
		ImageView isSale, isFree, venueimage;
	}

}

/*
 * Feeds a list widget with rank subjects: setRankSubjects copies the given subjects into the
 * adapter's own list and triggers a redraw. getView then turns each entry into a row showing its
 * name, its description and a cover image loaded by Picasso. Rows are reused through a holder
 * stored in each row view's tag.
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
import com.ixnebex.isport.model.rank.RankSubject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RankSubjectAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * Owned copy of the rows; setRankSubjects replaces its contents rather than the reference, so
	 * later changes to the caller's list do not reach the adapter.
	 */
	private List<RankSubject> mRankSubjects = new ArrayList<>();

	private Context mContext;

	public RankSubjectAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	public void setRankSubjects(List<RankSubject> rankSubjects) {
		mRankSubjects.clear();
		mRankSubjects.addAll(rankSubjects);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mRankSubjects.size();
	}

	@Override
	public RankSubject getItem(int position) {
		return mRankSubjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A fresh row is inflated and its child views are looked up once, then the holder is kept
		// in the tag so reused rows skip the lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_rank_category, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.news_img);
			holder.descriptionTxt = (TextView) convertView.findViewById(R.id.news_title);
			holder.summaryTxt = (TextView) convertView.findViewById(R.id.news_summary);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RankSubject rankSubject = mRankSubjects.get(position);
		// Clearing the image first stops a reused row from briefly showing the previous subject's
		// cover before the new load starts.
		holder.imageView.setImageDrawable(null);
		holder.descriptionTxt.setText(rankSubject.getName());
		holder.summaryTxt.setText(rankSubject.getDescription());
        Picasso.with(mContext).load(rankSubject.getCover()).placeholder(R.drawable.cover_place_holder).into(holder.imageView);
		return convertView;
	}

	public class ViewHolder {
		ImageView imageView;
		TextView descriptionTxt, summaryTxt;
	}

}

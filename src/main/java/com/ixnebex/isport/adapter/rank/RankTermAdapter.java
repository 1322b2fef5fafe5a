/*
 * Shows a list of rank terms as single-line text rows: setRankTerms swaps in a copy of the given
 * terms and triggers a redraw. getView writes each term's text into a reused or newly inflated
 * row.
 */
package com.ixnebex.isport.adapter.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.rank.RankTerm;

import java.util.ArrayList;
import java.util.List;

public class RankTermAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<RankTerm> mRankTerms = new ArrayList<>();

	public RankTermAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setRankTerms(List<RankTerm> rankTerms) {
		mRankTerms.clear();
		mRankTerms.addAll(rankTerms);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mRankTerms.size();
	}

	@Override
	public RankTerm getItem(int position) {
		return mRankTerms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		RankTerm term = mRankTerms.get(position);
		// New rows inflate the term layout and cache the text view in a holder on the tag; reused
		// rows take the holder back from the tag, so every inflated view must get its tag set.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_rank_term, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.term);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.name.setText(term.getTerm());
		return convertView;
	}

	public class ViewHolder {
		TextView name;
	}

}

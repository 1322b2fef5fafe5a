/*
 * Row adapter for accepted dares that inflates item_dare_accepted rows. It reports a fixed count
 * of ten and returns the position as both item and id. Recycled rows reuse the holder stored in
 * their tag. Its paging checks read the stored Page in the same way as the other dare adapters.
 */
package com.ixnebex.isport.adapter.dare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.common.Page;
import com.ixnebex.isport.model.dare.Dare;
import com.ixnebex.isport.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DareAcceptedAdapter extends BaseAdapter {
	public static final int PAGE_SIZE = 5;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<Dare> mDares;
	private Page mPage;

	public DareAcceptedAdapter(Context c) {
		this.mContext = c;
		this.mLayoutInflater = LayoutInflater.from(c);
		this.mDares = new ArrayList<>();
	}

	public void refresh(List<Dare> data, Page page) {

	}

	public void loadMore(List<Dare> data, Page page) {

	}

	public boolean canLoadMore() {
		// False whenever no Page is stored. Otherwise true while the page number is below the
		// total pages.
		return mPage != null && mPage.getPageNumber() < mPage.getTotalPages();
	}

	public int getPageIndex() {
		// Requires a stored Page, or mPage is null here.
		return mPage.getPageNumber();
	}

	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = new ViewHolder();
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.item_dare_accepted, null);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		return view;
	}

	public class ViewHolder {
		TextView dareDate;
		TextView teamName;
		TextView dareGym;
		TextView dareName;
		CircleImageView dareCover;
		ImageView sportTypeIcon;
	}
}

/*
 * Turns a list of Comment objects into rows of comment text and a creation date formatted by
 * DateUtil.formatYMDDate, reusing row views through a ViewHolder stored in each row's tag.
 */
package com.ixnebex.isport.adapter.venue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.common.Comment;
import com.ixnebex.isport.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发表的场馆点评列表：每行显示点评内容和日期
 */
public class VenueMyCommentAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * Backs getCount, getItem and getView; it starts empty, and all three index into it by
	 * position.
	 */
	private List<Comment> mComments;

	public VenueMyCommentAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mComments = new ArrayList<Comment>();
	}

	@Override
	public int getCount() {
		return mComments.size();
	}

	@Override
	public Object getItem(int position) {
		return mComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// Only new rows are inflated and looked up; recycled rows get their holder back from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_venue_my_comment, null);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.date = (TextView) convertView.findViewById(R.id.comment_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Comment comment = mComments.get(position);
		holder.content.setText(comment.getCommentsInfo());
		// The moment and news comment lists use formatDateForMomentList, but this list shows the
		// date through formatYMDDate.
		holder.date.setText(DateUtil.formatYMDDate(comment.getCreateDate()));
		return convertView;
	}

	public class ViewHolder {
		TextView content;
		TextView date;
	}
}

/*
 * Pages a list of comments into rows. refresh replaces the comments and paging state, loadMore
 * appends the next page, and canLoadMore and getPageIndex answer from the most recent Page.
 * setCommentList swaps the rows without touching that paging state. getView shows each comment's
 * author name, text, formatted creation date and a five-icon star rating, inflating a row once and
 * reusing it through a ViewHolder tag.
 */
package com.ixnebex.isport.adapter.venue;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.common.Comment;
import com.ixnebex.isport.model.common.Page;
import com.ixnebex.isport.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 场地模块 评价列表数据适配器
 *
 * @Package com.ixnebex.isport.adapter.venue
 */
public class VenueCommentAdapter extends BaseAdapter {

	private Context mContext;

	public static final int PAGE_SIZE = 5;

	/**
	 * Latest page descriptor; null until refresh or loadMore runs.
	 */
	private Page mPage;
	/**
	 * Count of pages loaded: 1 after refresh, then one more per loadMore; the paging methods below
	 * read mPage rather than this counter.
	 */
	private int mPageIndex;

	private LayoutInflater mInflater;
	
	private List<Comment> mComments;
	
	public VenueCommentAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mComments = new ArrayList<Comment>();
	}
	
	/**
	 * Leaves mPage and mPageIndex as they were, so canLoadMore still reflects the last paged load.
	 */
	public void setCommentList(List<Comment> commentList) {
		mComments.clear();
		mComments.addAll(commentList);
		notifyDataSetChanged();
	}

	public void refresh(List<Comment> commentList, Page page) {
		// Restarts the page count at 1 and replaces every comment; mPage is assigned after the
		// change notification.
		mPageIndex = 1;
		mComments.clear();
		mComments.addAll(commentList);
		notifyDataSetChanged();
		mPage = page;
	}

	public void loadMore(List<Comment> commentList, Page page) {
		mPageIndex++;
		// Appends without removing duplicates; a page loaded twice appears twice.
		mComments.addAll(commentList);
		notifyDataSetChanged();
		mPage = page;
	}

	@Override
	public int getCount() {
        Log.d("commentAdapter", "size -->" + mComments.size());
		return mComments.size();
	}

	@Override
	public Object getItem(int position) {
		return mComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell comments apart.
		return 0;
	}

	public boolean canLoadMore() {
		// False before any page arrives; otherwise true while pageNumber is below totalPages, e.g.
		// 1 of 4 gives true.
		return mPage != null && mPage.getPageNumber() < mPage.getTotalPages();
	}

	public int getPageIndex() {
		// Reads mPage unguarded, so calling it before the first refresh or loadMore throws
		// NullPointerException.
		return mPage.getPageNumber();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// A holder is created only for a newly inflated row; a recycled row supplies its own
		// through the tag.
		ViewHolder holder;
		final Comment comment = mComments.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_comment_list, null);
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.date = (TextView) convertView.findViewById(R.id.comment_date);
			holder.level1 = (ImageView) convertView.findViewById(R.id.level1);
			holder.level2 = (ImageView) convertView.findViewById(R.id.level2);
			holder.level3 = (ImageView) convertView.findViewById(R.id.level3);
			holder.level4 = (ImageView) convertView.findViewById(R.id.level4);
			holder.level5 = (ImageView) convertView.findViewById(R.id.level5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Assumes each comment carries a member, since getMember() is dereferenced directly.
		holder.userName.setText(comment.getMember().getRealName());
		holder.content.setText(comment.getCommentsInfo());
		holder.date.setText(DateUtil.formatYMDDate(comment.getCreateDate()));
		// Ratings 1 to 5 light that many icons; any other value shows all five unlit, and every
		// icon is set each time because the row may be reused.
		switch (comment.getStar()) {
			case 1:
				holder.level1.setImageResource(R.drawable.ico_star_current);
				holder.level2.setImageResource(R.drawable.ico_star_normal);
				holder.level3.setImageResource(R.drawable.ico_star_normal);
				holder.level4.setImageResource(R.drawable.ico_star_normal);
				holder.level5.setImageResource(R.drawable.ico_star_normal);
				break;
			case 2:
				holder.level1.setImageResource(R.drawable.ico_star_current);
				holder.level2.setImageResource(R.drawable.ico_star_current);
				holder.level3.setImageResource(R.drawable.ico_star_normal);
				holder.level4.setImageResource(R.drawable.ico_star_normal);
				holder.level5.setImageResource(R.drawable.ico_star_normal);
				break;
			case 3:
				holder.level1.setImageResource(R.drawable.ico_star_current);
				holder.level2.setImageResource(R.drawable.ico_star_current);
				holder.level3.setImageResource(R.drawable.ico_star_current);
				holder.level4.setImageResource(R.drawable.ico_star_normal);
				holder.level5.setImageResource(R.drawable.ico_star_normal);
				break;
			case 4:
				holder.level1.setImageResource(R.drawable.ico_star_current);
				holder.level2.setImageResource(R.drawable.ico_star_current);
				holder.level3.setImageResource(R.drawable.ico_star_current);
				holder.level4.setImageResource(R.drawable.ico_star_current);
				holder.level5.setImageResource(R.drawable.ico_star_normal);
				break;
			case 5:
				holder.level1.setImageResource(R.drawable.ico_star_current);
				holder.level2.setImageResource(R.drawable.ico_star_current);
				holder.level3.setImageResource(R.drawable.ico_star_current);
				holder.level4.setImageResource(R.drawable.ico_star_current);
				holder.level5.setImageResource(R.drawable.ico_star_current);
				break;
			default:
				holder.level1.setImageResource(R.drawable.ico_star_normal);
				holder.level2.setImageResource(R.drawable.ico_star_normal);
				holder.level3.setImageResource(R.drawable.ico_star_normal);
				holder.level4.setImageResource(R.drawable.ico_star_normal);
				holder.level5.setImageResource(R.drawable.ico_star_normal);
				break;
		}
		
		return convertView;
	}
	
	
   /**
    * Caches the row's subviews so findViewById runs only when the row is inflated.
    */
   public class ViewHolder {
		TextView userName;
		TextView content;
		TextView date;
		ImageView level1;
		ImageView level2;
		ImageView level3;
		ImageView level4;
		ImageView level5;
	}
}

/*
 * Backs a list of moments (posts with an author, text, images, location, likes and comments).
 * refresh replaces the rows and loadMore appends them; each also stores the latest Page, which
 * canLoadMore uses to compare pageNumber with totalPages. getView inflates or reuses a row through
 * ViewHolder, rebuilds the moment's clickable like and comment strings, fills the row, and wires
 * its controls to the like, collect, delete and comment actions. Like, collect and delete send
 * asynchronous calls to the moment API and report the result through TuSdk's message hub; like and
 * delete then change local data and call notifyDataSetChanged. Comment taps go to the
 * MomentDelegate, and avatar taps are posted on the default EventBus as a UserClickEvent.
 */
package com.ixnebex.isport.activity.moment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.auth.LoginActivity;
import com.ixnebex.isport.activity.moment.event.UserClickEvent;
import com.ixnebex.isport.activity.moment.imagegrid.ImageGridView;
import com.ixnebex.isport.activity.moment.likeCmt.LikeCommentView;
import com.ixnebex.isport.common.LogUtils;
import com.ixnebex.isport.model.common.Comment;
import com.ixnebex.isport.model.common.Page;
import com.ixnebex.isport.model.member.MemberSummary;
import com.ixnebex.isport.model.moment.Moment;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.CommonRequest;
import com.ixnebex.isport.server.request.moment.LikeRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.utils.DateUtil;
import com.ixnebex.isport.utils.DipHelper;
import com.ixnebex.isport.view.CircleImageView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MomentAdapter extends BaseAdapter{

	public static final int PAGE_SIZE = 5;
	private static final String TAG = MomentAdapter.class.getSimpleName();
	private boolean mBarShow = true;
	private Context mContext;
	private Page mPage;
	private LinearLayout mCurrentBar;
	public MomentDelegate mDelegate;
	/**
	 * Holds every comment that genCommentSpanStr has seen, keyed by comment id. A later comment
	 * with the same id replaces the earlier one, and nothing in this class removes entries, so the
	 * map covers all moments bound so far, not just the current list.
	 */
	public Map<Long, Comment> commentItemMap = new HashMap<Long, Comment>();

	public List<Moment> mMomentList = new ArrayList<Moment>();

	public interface MomentDelegate{
		public void onCommentClick(Moment moment, int position);

	}

	/**
	 * Clears and refills the same list object instead of replacing it. mPage is assigned after
	 * notifyDataSetChanged, so canLoadMore reports the new page only once this method returns.
	 */
	public void refresh(List<Moment> momentLst,Page page){
		mMomentList.clear();
		mMomentList.addAll(momentLst);
		notifyDataSetChanged();
		mPage = page;
	}

	/**
	 * Appends without checking for moments already present, so a moment that comes back on a later
	 * page shows up twice.
	 */
	public void loadMore(List<Moment> momentLst,Page page){
		mMomentList.addAll(momentLst);
		notifyDataSetChanged();
		mPage = page;
	}

	public void setDelegate(MomentDelegate delegate){
		this.mDelegate = delegate;
	}

	public MomentAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mMomentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMomentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids follow list order, not moment identity.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Moment moment = mMomentList.get(position);

		// The span strings are rebuilt on every bind and stored on the Moment itself, so changes
		// to its likes or comments show up the next time the row is drawn.
		genLikeSpanStr(moment);
		genCommentSpanStr(moment);

		final ViewHolder holder;
		// The text view and image grid are created only when a row is first inflated. Reused rows
		// keep them, so every field below must be set again on each bind.
		if(convertView == null){

			convertView = LayoutInflater.from(mContext).inflate(R.layout.moment_base_cell, null);
			holder = new ViewHolder();
			holder.userAvatarView = (CircleImageView)convertView.findViewById(R.id.userAvatar);
			holder.userNickView = (TextView)convertView.findViewById(R.id.userNick);
			holder.titleView = (TextView)convertView.findViewById(R.id.title);
			holder.contentView = (LinearLayout)convertView.findViewById(R.id.content);
			holder.locationView  = (TextView)convertView.findViewById(R.id.location);
			holder.timeView = (TextView)convertView.findViewById(R.id.time);
			holder.deleteView = (TextView)convertView.findViewById(R.id.delete);


			holder.likeCommentView = (LikeCommentView)convertView.findViewById(R.id.likeCmt);
			holder.albumOptView = (ImageView)convertView.findViewById(R.id.album_opt);
			holder.albumToolbar = (LinearLayout)convertView.findViewById(R.id.album_toolbar);
			holder.toolLikeView = (RelativeLayout)convertView.findViewById(R.id.toolbarLike);
			holder.toolCommentView = (RelativeLayout)convertView.findViewById(R.id.toolbarComment);
			holder.toolCollectView = (RelativeLayout)convertView.findViewById(R.id.toolbarCollect);
			

			// The body text view is added to the content container before the image grid, so text
			// sits above the images, with a 7dp gap below it.
			holder.textView = new TextView(mContext);
			holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			holder.textView.setLineSpacing(0, 1.1f);
			holder.textView.setAutoLinkMask(Linkify.WEB_URLS|Linkify.EMAIL_ADDRESSES|Linkify.PHONE_NUMBERS|Linkify.MAP_ADDRESSES);
			holder.textView.setLinkTextColor(mContext.getResources().getColor(R.color.hl));
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, DipHelper.dip2px(mContext, 7));
			holder.contentView.addView(holder.textView,params);
			
			WindowManager wm = (WindowManager) mContext
		      .getSystemService(Context.WINDOW_SERVICE);

			// Scale the image grid relative to a 1080px-wide screen
			int width = wm.getDefaultDisplay().getWidth();
			// Both widths go through the same px2dip conversion, so the ratio is roughly screen
			// width over 1080 px. For example, a 720 px screen gives about 0.667, and the grid
			// receives dip2px of about 160 dp.
			float hScale = DipHelper.px2dip(mContext, width);
			float vScale = DipHelper.px2dip(mContext, 1080);
			float scale = hScale/vScale;

			holder.imageGridView = new ImageGridView(mContext,DipHelper.dip2px(mContext, 240*scale));
			LayoutParams gridParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			holder.contentView.addView(holder.imageGridView, gridParams);


			convertView.setTag(holder);

		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Listeners are set again on every bind because a reused row must capture the current
		// moment, position and holder, not those of the row it showed before.
		holder.userAvatarView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new UserClickEvent(moment.getAuthor()));
			}
		});
		
		holder.albumOptView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holder.switchToolbar();
			}
		});
		holder.toolLikeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holder.switchToolbar();
				onLikeClick(moment.getId(),position);
			}
		});
		holder.toolCommentView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holder.switchToolbar();
				if (mDelegate == null){
					Log.d(TAG, "delegate is null");
				}else{
					mDelegate.onCommentClick(moment,position);
				}
			}
		});
		holder.toolCollectView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holder.switchToolbar();
				onCollectClick(moment.getId());
			}
		});
		
		//如果在线 是本人则露出删除按钮
		if(App.isOnline()){
			if(App.getMember().getId().equals(moment.getAuthor().getId())){
				holder.deleteView.setVisibility(View.VISIBLE);
			}else{
				holder.deleteView.setVisibility(View.GONE);
			}
		}else{
			holder.deleteView.setVisibility(View.GONE);
		}
		// The listener is attached even when the button is hidden. A tap can only happen when the
		// visibility check above has shown it.
		holder.deleteView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDeleteClick(position);
			}
		});
		String url = moment.getAuthor().getIconPhoto();
		// A null or empty avatar URL loads the bundled default drawable, with the same 200x200
		// center crop, so a reused row never keeps the previous author's image.
		if(url!=null&&!url.equalsIgnoreCase("")){
			LogUtils.e(TAG, "加载头像了"+position);
			Picasso.with(mContext).load(url).placeholder(R.drawable.default_driver).resize(200, 200).centerCrop().into(holder.userAvatarView);
		}else{
			Picasso.with(mContext).load(R.drawable.default_driver).placeholder(R.drawable.default_driver).resize(200, 200).centerCrop().into(holder.userAvatarView); 
		}

		holder.timeView.setText(DateUtil.formatDateForMomentList(moment.getCreateDate()));
		holder.userNickView.setText(moment.getAuthor().getRealName());
		if(moment.getAddress() == null || moment.getAddress().length()==0){
			holder.locationView.setVisibility(View.GONE);
		}else{
			holder.locationView.setVisibility(View.VISIBLE);
			holder.locationView.setText(moment.getAddress());
		}

		// When a moment has no images, an empty list is still passed, so the grid is updated on
		// every bind.
		if(moment.getImages() != null){
			holder.imageGridView.updateWithImage(moment.getImages());
		}else{
			holder.imageGridView.updateWithImage(new ArrayList<String>());
		}

		if(moment.getContent()==null || moment.getContent().length() == 0){
			holder.textView.setVisibility(View.GONE);
		}else{
			holder.textView.setVisibility(View.VISIBLE);
			holder.textView.setText(moment.getContent());
		}
		// The like/comment panel is shown when either list is non-empty, and hidden only when both
		// are null or empty.
		if((moment.getLikes()!=null && !moment.getLikes().isEmpty()) ||
				(moment.getComments()!=null && !moment.getComments().isEmpty())){
			holder.likeCommentView.setVisibility(View.VISIBLE);
			holder.likeCommentView.updateWithItem(moment,position);
		}else{
			holder.likeCommentView.setVisibility(View.GONE);
		}
		return convertView;
	}


	/**
	 * Returns false until a page has been stored. For example, pageNumber 2 with totalPages 3
	 * gives true, and 3 with 3 gives false.
	 */
	public boolean canLoadMore(){
		return mPage!=null&&mPage.pageNumber<mPage.totalPages;
	}

	/**
	 * mPage must already be set by refresh or loadMore before this is called.
	 */
	public int getPageIndex(){
		return mPage.pageNumber;
	}

	/**
	 * Caches a row's child views and its toolbar toggle state. It is stored as the row view's tag.
	 */
	public class ViewHolder{
		protected LinearLayout contentView;
		private TextView timeView;
		private CircleImageView userAvatarView;
		private TextView userNickView;
		private TextView titleView;
		private TextView locationView;
		private TextView deleteView;
		private ImageGridView imageGridView;
		private LikeCommentView likeCommentView;
		private ImageView albumOptView;
		private LinearLayout albumToolbar;
		private RelativeLayout toolLikeView;
		private RelativeLayout toolCommentView;
		private RelativeLayout toolCollectView;
		private TextView textView;

		/**
		 * This flag belongs to the holder, not to the Moment, so the toggle state stays with the
		 * view when the row is reused for another moment.
		 */
		private boolean isToolbarShow = false;
		public void switchToolbar(){
				if(!isToolbarShow){
					albumToolbar.setVisibility(View.VISIBLE);
				}else{
					albumToolbar.setVisibility(View.GONE);
				}
				isToolbarShow = !isToolbarShow;
		}
	}

	/**
	 * Joins the likers' names with ", " and puts a TouchSpan over each name. Likes must be
	 * non-null, because the list is iterated directly. An empty list produces an empty string.
	 */
	private void genLikeSpanStr(Moment item){
		List<MemberSummary> likes = item.getLikes();
		StringBuilder srb = new StringBuilder();
		int i = 0;
		for (i = 0; i < likes.size(); i++){
			MemberSummary user = likes.get(i);
			srb.append(user.getRealName());
			if (i == likes.size()-1){
				continue;
			}
			srb.append(", ");
		}
		SpannableString spannableString = new SpannableString(srb.toString());
		int pos = 0;
		for (i = 0; i < likes.size(); i++){
			MemberSummary user = likes.get(i);
			spannableString.setSpan(new TouchSpan(mContext, user), pos, pos+user.getRealName().length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
			// Moving by the name length plus 2 skips the ", " separator. For example, "Ann, Bo"
			// puts spans at 0 to 3 and 5 to 7.
			pos += user.getRealName().length() + 2;
		}
		item.likeSpanStr = spannableString;
	}

	/**
	 * Builds one SpannableString per comment, in the form "name: text" or "name回复parent: text".
	 * TouchSpans cover the author name and, for a reply, the parent author name. The comments list
	 * must be non-null.
	 */
	private void genCommentSpanStr(Moment item){
		item.commentSpanStrs.clear();
		List<Comment> comments = item.getComments();

		for (int i = 0; i < comments.size(); i++){
			Comment comment = comments.get(i);
			commentItemMap.put(comment.getId(), comment);
			StringBuilder srb = new StringBuilder();
			srb.append(comment.getMember().getRealName());
			if (comment.getParent() != null){
				srb.append("回复"+ comment.getParent().getMember().getRealName());
			}
			srb.append(": ");
			srb.append(comment.getCommentsInfo());
			SpannableString spannableString = new SpannableString(srb.toString());
			if (comment.getParent() == null){
				spannableString.setSpan(new TouchSpan(mContext, comment.getMember()), 0, comment.getMember().getRealName().length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
			}else{
				// For a reply, the second span starts after the author name plus the two
				// characters of "回复". For example, "Ann回复Bo: hi" gets spans at 0 to 3 and 5 to 7.
				int pos = 0;
				spannableString.setSpan(new TouchSpan(mContext, comment.getMember()), pos, pos+comment.getMember().getRealName().length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				pos += comment.getMember().getRealName().length() + 2;
				spannableString.setSpan(new TouchSpan(mContext,comment.getParent().getMember()), pos, pos+comment.getParent().getMember().getRealName().length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
			}

			item.commentSpanStrs.add(spannableString);
		}

	}
	
/**
 * The moment is looked up by position when the tap happens, so the callback changes that same
 * object even if the list shifts before the response arrives.
 */
public void onLikeClick(final Long momentId,final int position) {
	final Moment moment = mMomentList.get(position);
	if (App.isOnline()) {
		LikeRequest postBody = new LikeRequest();
		postBody.setMemberId(App.getMember().getId());
		Call<CommonResponseBody> call = Server.getMomentAPI().like(
				momentId, postBody);
		call.enqueue(new Callback<CommonResponseBody>() {

			@Override
			public void onResponse(Response<CommonResponseBody> response,
					Retrofit retrofit) {
				if (response.isSuccess()) {
					CommonResponseBody rsp = response.body();
					// A result code of 0 means success. Only then is the local like list toggled;
					// on any other code the server's message is shown as an error.
					if (rsp.getResultCode() == 0) {
						TuSdk.messageHub().showSuccess(mContext,
								rsp.getResultMessage());
						resetLikeData(moment);
					} else {
						TuSdk.messageHub().showError(mContext,
								rsp.getResultMessage());
					}
				} else {
					TuSdk.messageHub().showError(mContext, "网络连接异常");
				}

			}

			@Override
			public void onFailure(Throwable t) {
				TuSdk.messageHub().showError(mContext, "网络连接异常");
			}
		});
	} else {
		// When the user is not logged in, a prompt is shown and LoginActivity opens 1000 ms later.
		// The Handler is created on the calling thread, which for a click is the UI thread.
		TuSdk.messageHub().showSuccess(mContext, "请先登录");
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
		}, 1000);
	}
}
	/**
	 * Toggles the current member's like in the local list without fetching it again. It then
	 * rebuilds the like spans and redraws the list.
	 */
	private void resetLikeData(Moment moment){
		Log.d(TAG, "点赞点击==>"+moment.getId());
		List<MemberSummary> likes = moment.getLikes();
		Log.d(TAG, "点赞刷新前  like 数量--》"+moment.getLikes().size());
		int i=0;
		for ( i= 0; i < likes.size(); i++){
			MemberSummary user = likes.get(i);
			if (user.getId().equals(App.getMember().getId())){
				Log.d(TAG, "取消点赞");
				break;
			}
		}
		// Reaching the end of the loop means the member was not found, so a summary copied from
		// the logged-in member is appended. Otherwise the match is removed. For example, [A, me,
		// B] becomes [A, B].
		if(i==likes.size()){
			MemberSummary user = new MemberSummary();
			user.setRealName(App.getMember().getRealName());
			user.setIconPhoto(App.getMember().getIconPhoto());
			user.setId(App.getMember().getId());
			user.setMobile(App.getMember().getMobile());
			moment.getLikes().add(i, user);
		}else{
			moment.getLikes().remove(i);
			Log.d(TAG, "取消点赞+ =>"+i);
		}
		Log.d(TAG, "点赞刷新 后 like 数量--》"+moment.getLikes().size());
		genLikeSpanStr(moment);
		notifyDataSetChanged();
	}
	
	
	/**
	 * Uses the same request and error handling as onLikeClick, but a successful collect only shows
	 * a message and changes no local data.
	 */
	public void onCollectClick(final Long momentId) {
		if (App.isOnline()) {
			CommonRequest postBody = new CommonRequest();
			postBody.setMemberId(App.getMember().getId());
			Call<CommonResponseBody> call = Server.getMomentAPI().collect(momentId, postBody);
			call.enqueue(new Callback<CommonResponseBody>() {

				@Override
				public void onResponse(Response<CommonResponseBody> response,
						Retrofit retrofit) {
					if (response.isSuccess()) {
						CommonResponseBody rsp = response.body();
						if (rsp.getResultCode() == 0) {
							TuSdk.messageHub().showSuccess(mContext,
									rsp.getResultMessage());
						} else {
							TuSdk.messageHub().showError(mContext,
									rsp.getResultMessage());
						}
					} else {
						TuSdk.messageHub().showError(mContext, "网络连接异常");
					}

				}

				@Override
				public void onFailure(Throwable t) {
					TuSdk.messageHub().showError(mContext, "网络连接异常");
				}
			});
		} else {
			TuSdk.messageHub().showSuccess(mContext, "请先登录");
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			}, 1000);
		}
	}
	/**
	 * The moment that was tapped is removed from the list, wherever it now stands, and only after
	 * the server returns result code 0.
	 */
	public void onDeleteClick(final int position){
			// This method does not check login itself. The delete button is shown only when the
			// user is online and is the moment's author.
			final Moment moment = mMomentList.get(position);
			Call<CommonResponseBody> call = Server.getMomentAPI().delete(moment.getId());
			call.enqueue(new Callback<CommonResponseBody>() {

				@Override
				public void onResponse(retrofit.Response<CommonResponseBody> response, Retrofit retrofit) {
					if(response.isSuccess()){
						CommonResponseBody rsp = response.body();
						if(rsp.getResultCode()==0){
							TuSdk.messageHub().showSuccess(mContext, rsp.getResultMessage());
							mMomentList.remove(moment);
							notifyDataSetChanged();
						}else{
							TuSdk.messageHub().showError(mContext, rsp.getResultMessage());
						}
						
						
					}else{
						TuSdk.messageHub().showError(mContext, "网络连接异常");
					}
				}

				@Override
				public void onFailure(Throwable t) {
					TuSdk.messageHub().showError(mContext, "网络连接异常");
				}
			});
		}
}

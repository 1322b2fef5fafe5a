/*
 * Shows a team's roster in one list: the master first, then the other members, then pending join
 * applications. Each row can carry an action to remove a member or to accept or reject an
 * application. setMember fills both backing lists and has to run before any row appears, since
 * getCount is zero until then and getView compares every row against mMaster. A position is split
 * across the two lists: positions below the member count index mMemberLists, and later ones index
 * mTeamApplications after that count is subtracted. Action buttons show only when the user is
 * online and is the master, and each action sends an asynchronous request whose success posts
 * TeamDetailSyncEvent instead of editing the lists.
 */
package com.ixnebex.isport.adapter.team;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.team.TeamMemberActivity;
import com.ixnebex.isport.model.member.MemberSummary;
import com.ixnebex.isport.model.team.TeamApplication;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.team.TeamRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.view.CircleImageView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class TeamMembersAdapter extends BaseAdapter {

    private static final String TAG = TeamMembersAdapter.class.getSimpleName();

    /**
     * Holds the master first, then the other members with the master's id filtered out;
     * applications are kept apart in mTeamApplications and never merged in here.
     */
    private List<MemberSummary> mMemberLists;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Team id passed as the first argument of every accept, remove and reject call.
     */
    private Long mTeamId;
    private List<TeamApplication> mTeamApplications;
    /**
     * Used both to put the master first and, in getView, to decide whether the signed-in user may
     * act on rows.
     */
    private MemberSummary mMaster;

    public TeamMembersAdapter(Context context, Long teamId) {
        mContext = context;
        mTeamId = teamId;
        mInflater = LayoutInflater.from(context);
        mMemberLists = new ArrayList<>();
        mTeamApplications = new ArrayList<>();
    }

    /**
     * Replaces both lists wholesale. Members whose id equals the master's are skipped so the
     * master appears once, e.g. members [A, M, B] with master M give [M, A, B]. Entries are copied
     * into the adapter's own lists, so later changes to the caller's lists do not alter the rows
     * until this is called again.
     */
    public void setMember(List<MemberSummary> members, MemberSummary master, List<TeamApplication> teamApplications) {
        mMaster = master;
        mTeamApplications.clear();
        mTeamApplications.addAll(teamApplications);
        mMemberLists.clear();
        mMemberLists.add(master); //将战队长放在成员列表第一位
        for (int i = 0, l = members.size(); i < l; i++) {
            MemberSummary m = members.get(i);
            if (!m.getId().equals(master.getId())) {
                mMemberLists.add(m);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Members plus applications, e.g. a master, two others and two applications give 5 rows,
        // and position 4 then maps to application index 4 − 3 = 1.
        return mMemberLists.size() + mTeamApplications.size();
    }

    @Override
    public Object getItem(int position) {
        // Application rows return the applicant's MemberSummary rather than the TeamApplication,
        // so every row yields the same type; null only when the position is past the members and
        // there are no applications.
        return position < mMemberLists.size() ?
                mMemberLists.get(position) :
                mTeamApplications.size() > 0 ? mTeamApplications.get(position - mMemberLists.size()).getMember() : null;
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids do not stay with a member across setMember calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_team_member_list, null);
            holder.iconImage = (CircleImageView) convertView.findViewById(R.id.icon_view);
            holder.memberName = (TextView) convertView.findViewById(R.id.name_txt);
            holder.statusTxt = (TextView) convertView.findViewById(R.id.status_txt);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.delete_btn);
            holder.applyFunctionView = (LinearLayout) convertView.findViewById(R.id.apply_function_view);
            holder.rejectButton = (TextView) convertView.findViewById(R.id.reject_btn);
            holder.applyButton = (TextView) convertView.findViewById(R.id.apply_btn);
            // The holder is stored on the view so a recycled row reuses the child views already
            // looked up.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MemberSummary m = null;
        // isOnline is tested first, so App.getMember() is consulted only when online; ids are
        // objects and compared with equals.
        if (App.isOnline() && App.getMember().getId().equals(mMaster.getId())) {
            // Visibility is set explicitly in every branch because a recycled row may still show
            // buttons from an earlier binding.
            if (position < mMemberLists.size()) {
                m = mMemberLists.get(position);
                holder.applyFunctionView.setVisibility(View.GONE);
                if (m.getId().equals(mMaster.getId())) {
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.statusTxt.setText("战队队长");
                } else {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.statusTxt.setText("战队队员");
                    // The listener is rebound on every bind so a recycled row acts on the member
                    // it now shows, not the one it showed before.
                    setDeleteFunction(holder.deleteButton, m);
                }
            } else {
                m = mTeamApplications.get(position - mMemberLists.size()).getMember();
                holder.deleteButton.setVisibility(View.GONE);
                holder.applyFunctionView.setVisibility(View.VISIBLE);
                holder.statusTxt.setText("申请中");
                // The application is looked up again by the same offset so the buttons act on this
                // row's application.
                setApplyFunction(holder.rejectButton, holder.applyButton, mTeamApplications.get(position - mMemberLists.size()));
            }
        } else {
            // Buttons hidden here may keep listeners from an earlier binding, but a GONE view
            // receives no taps.
            holder.applyFunctionView.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            if (position < mMemberLists.size()) {
                m = mMemberLists.get(position);
                if (m.getId().equals(mMaster.getId())) {
                    holder.statusTxt.setText("战队队长");
                } else {
                    holder.statusTxt.setText("战队队员");
                }
            } else {
                m = mTeamApplications.get(position - mMemberLists.size()).getMember();
                holder.statusTxt.setText("申请中");
            }
        }

        holder.memberName.setText(m.getRealName());
        // A null or empty photo URL falls back to the bundled default image.
        if (m.getIconPhoto() != null && m.getIconPhoto().length() != 0) {
            Picasso.with(mContext).load(m.getIconPhoto()).into(holder.iconImage);
        } else {
            Picasso.with(mContext).load(R.drawable.pic_yz_default).into(holder.iconImage);
        }
        return convertView;
    }

    /**
     * Each listener captures its own TeamApplication, so a later tap acts on the application the
     * row showed when it was bound.
     */
    public void setApplyFunction(TextView rejectView, TextView applyView, final TeamApplication teamApplication) {
        rejectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "reject view click");
                rejectAction(teamApplication);
            }
        });
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "apply view click");
                applyAction(teamApplication);
            }
        });


    }

    /**
     * Captures the member at bind time so the tap removes that member.
     */
    public void setDeleteFunction(TextView deleteView, final MemberSummary memberSummary) {
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "delete view click");
                deleteAction(memberSummary);
            }
        });

    }

    /**
     * Sends the current user's id as the acting member, with mTeamId and the application id. HTTP
     * success with result code 0 shows the server's message and posts TeamDetailSyncEvent. A
     * nonzero code shows the server's message as an error, and an HTTP error or transport failure
     * shows a fixed network message. The adapter's lists are not touched, so the row stays until
     * setMember runs again.
     */
    public void applyAction(TeamApplication teamApplication) {
        TeamRequest teamRequest = new TeamRequest();
        teamRequest.setMemberId(App.getMember().getId());
        Call<CommonResponseBody> call = Server.getTeamAPI().accept(mTeamId, teamApplication.getId(), teamRequest);
        call.enqueue(new Callback<CommonResponseBody>() {
            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommonResponseBody commonResponseBody = response.body();
                    if (commonResponseBody.getResultCode() == 0) {
                        TuSdk.messageHub().showSuccess(mContext, commonResponseBody.getResultMessage());
                        EventBus.getDefault().post(new TeamMemberActivity.TeamDetailSyncEvent());
                    } else {
                        TuSdk.messageHub().showError(mContext, commonResponseBody.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(mContext, "网络连接异常，请稍后再试");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(mContext, "网络连接异常，请稍后再试");
            }
        });
    }

    /**
     * Same flow as applyAction, but calls remove with the member's id where applyAction passes an
     * application id.
     */
    public void deleteAction(MemberSummary memberSummary) {
        TeamRequest teamRequest = new TeamRequest();
        teamRequest.setMemberId(App.getMember().getId());
        Call<CommonResponseBody> call = Server.getTeamAPI().remove(mTeamId, memberSummary.getId(), teamRequest);
        call.enqueue(new Callback<CommonResponseBody>() {
            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommonResponseBody commonResponseBody = response.body();
                    if (commonResponseBody.getResultCode() == 0) {
                        TuSdk.messageHub().showSuccess(mContext, commonResponseBody.getResultMessage());
                        EventBus.getDefault().post(new TeamMemberActivity.TeamDetailSyncEvent());
                    } else {
                        TuSdk.messageHub().showError(mContext, commonResponseBody.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(mContext, "网络连接异常，请稍后再试");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(mContext, "网络连接异常，请稍后再试");
            }
        });
    }

    /**
     * Same flow as applyAction, but calls reject for the application.
     */
    public void rejectAction(TeamApplication teamApplication) {
        TeamRequest teamRequest = new TeamRequest();
        teamRequest.setMemberId(App.getMember().getId());
        Call<CommonResponseBody> call = Server.getTeamAPI().reject(mTeamId, teamApplication.getId(), teamRequest);
        call.enqueue(new Callback<CommonResponseBody>() {
            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommonResponseBody commonResponseBody = response.body();
                    if (commonResponseBody.getResultCode() == 0) {
                        TuSdk.messageHub().showSuccess(mContext, commonResponseBody.getResultMessage());
                        EventBus.getDefault().post(new TeamMemberActivity.TeamDetailSyncEvent());
                    } else {
                        TuSdk.messageHub().showError(mContext, commonResponseBody.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(mContext, "网络连接异常，请稍后再试");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(mContext, "网络连接异常，请稍后再试");
            }
        });
    }

    /**
     * Caches a row's child views; status text, delete button and the accept/reject panel are reset
     * on every bind.
     */
    public class ViewHolder {
        CircleImageView iconImage;
        TextView memberName;
        TextView deleteButton;
        TextView statusTxt;
        LinearLayout applyFunctionView;
        TextView rejectButton;
        TextView applyButton;
    }
}

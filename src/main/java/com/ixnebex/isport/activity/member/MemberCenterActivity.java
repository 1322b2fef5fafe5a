/*
 * Member hub: it picks a signed-in or signed-out layout by App.isOnline(), fills the header with
 * the member's photo, name, credit and points, and routes taps to other screens. Login and profile
 * editing are started for a result, so onActivityResult can rebuild or refresh the header when
 * they return. Every other entry just starts its screen. setMemberBaseInfo reads views from the
 * online layout, and in onCreate and after login it is called right after that layout is set.
 */
package com.ixnebex.isport.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.auth.LoginActivity;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.activity.card.CardsActivity;
import com.ixnebex.isport.activity.dare.DareAcceptedActivity;
import com.ixnebex.isport.activity.dare.DareLaunchedActivity;
import com.ixnebex.isport.activity.message.MessageBoxActivity;
import com.ixnebex.isport.activity.order.OrdersActivity;
import com.ixnebex.isport.activity.race.RaceCreatedActivity;
import com.ixnebex.isport.activity.race.RaceJoinedActivity;
import com.ixnebex.isport.activity.team.TeamsActivity;
import com.ixnebex.isport.common.Constants;
import com.ixnebex.isport.model.member.Member;
import com.ixnebex.isport.view.CircleImageView;
import com.squareup.picasso.Picasso;

public class MemberCenterActivity extends BaseActivity {
    private static final String TAG = MemberCenterActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen here once; a later login is handled by setting the content view
        // again in onActivityResult rather than recreating the activity.
        if(App.isOnline()){
            setContentView(R.layout.activity_member_center_online);
            setMemberBaseInfo(App.getMember());
        }else{
            setContentView(R.layout.activity_member_center);
        }
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void back(View view) {
        finish();
    }

    public void login(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        // Started for a result under REQ_CODE_LOGIN so this page can switch to the online layout
        // when login reports RESULT_OK.
        startActivityForResult(intent, Constants.REQ_CODE_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case Constants.REQ_CODE_LOGIN:
                // A cancelled or failed login leaves the current layout as it is. On RESULT_OK,
                // App.isOnline() is checked again, and that check decides which layout is set.
                if (resultCode == RESULT_OK) {
                    if (App.isOnline()) {
                        setContentView(R.layout.activity_member_center_online);
                        setMemberBaseInfo(App.getMember());
                    } else {
                        setContentView(R.layout.activity_member_center);
                    }
                }
                break;
            // Returning from the profile (REQ_CODE_PROFILE_UPDATE) refreshes the header from
            // App.getMember() whatever the result code.
            case Constants.REQ_CODE_PROFILE_UPDATE:
                setMemberBaseInfo(App.getMember());
                break;
            default:
                break;
        }
    }

    /**
     * Looks the views up in the current content view and dereferences memberInfo at once, so it
     * needs a non-null member and the online layout.
     */
    public void setMemberBaseInfo(Member memberInfo) {
        // The photo is loaded only for a non-empty URL. Picasso shows the profile drawable while
        // the download runs.
        if (memberInfo.getIconPhoto() != null && memberInfo.getIconPhoto().length() > 0) {
            Picasso.with(this)
                    .load(memberInfo.getIconPhoto())
                    .placeholder(R.drawable.profile)
                    .into((CircleImageView) findViewById(R.id.iconPhoto));
        }
        TextView memberName = (TextView) findViewById(R.id.memberName);
        memberName.setText(memberInfo.getRealName());

        TextView inteValue = (TextView) findViewById(R.id.inte_value);
        TextView pointValue = (TextView) findViewById(R.id.point_value);
        // Credit and points are each written only when present; a null value leaves the label with
        // its layout text.
        if (memberInfo.getCreditValues() != null) {
            inteValue.setText(memberInfo.getCreditValues().toString());
        }
        if (memberInfo.getPoints() != null) {
            pointValue.setText(memberInfo.getPoints().toString());
            // This second setText replaces the first, so the label ends up in the bracketed form,
            // e.g. 120 points shows as 【120积分】.
            pointValue.setText(String.format("【" + memberInfo.getPoints() + "积分】"));
        }
    }

    public void onProfile(View view) {
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivityForResult(intent, Constants.REQ_CODE_PROFILE_UPDATE);
    }

    public void onCollections(View view) {
        Intent intent = new Intent(this, MyCollectionsActivity.class);
        startActivity(intent);
    }

    public void onComments(View view) {
        Intent intent = new Intent(this, MyCommentsActivity.class);
        startActivity(intent);
    }

    public void onOrders(View view) {
        Intent intent = new Intent(this, OrdersActivity.class);
        startActivity(intent);
    }

    public void onInterest(View view) {
        Intent intent = new Intent(this, InterestActivity.class);
        startActivity(intent);
    }

    public void onPoints(View view) {
        // Opens the same profile screen as onProfile but without a request code, so coming back
        // from it does not refresh the header.
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
    }

    public void onCards(View view){
        Intent intent = new Intent(this, CardsActivity.class);
        startActivity(intent);
    }

    public void onTeams(View view){
        Intent intent = new Intent(this, TeamsActivity.class);
        startActivity(intent);
    }

    public void onDaresLaunched(View view){
        Intent intent = new Intent(this, DareLaunchedActivity.class);
        startActivity(intent);
    }

    public void onDaresAccepted(View view){
        Intent intent = new Intent(this, DareAcceptedActivity.class);
        startActivity(intent);
    }
    public void onMessageBox(View view){
        Intent intent = new Intent(this, MessageBoxActivity.class);
        startActivity(intent);
    }

    public void onRaceCreated(View view) {
        Intent intent = new Intent(this, RaceCreatedActivity.class);
        startActivity(intent);
    }

    public void onRaceJoined(View view) {
        Intent intent = new Intent(this, RaceJoinedActivity.class);
        startActivity(intent);
    }
}

/*
 * Menu of the member's comments by category: all three handlers open the same CommentNewsActivity
 * and differ only in the Comment.CommentType they pass (NEWS, GROUP or VENUES), so one list screen
 * serves every category.
 */
package com.ixnebex.isport.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.activity.news.CommentNewsActivity;
import com.ixnebex.isport.model.common.Comment;

public class MyCommentsActivity extends BaseActivity {
    private static final String TAG = MyCommentsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comments);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    public void onNews(View view){
        Log.d(TAG, "热点点击");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The type travels as a serializable extra under the key "type"; any screen that reads it
        // has to use this same key and cast back to Comment.CommentType.
        bundle.putSerializable("type", Comment.CommentType.NEWS);
        intent.putExtras(bundle);
        intent.setClass(this,CommentNewsActivity.class);
        startActivity(intent);
    }

    public void onMoment(View view){
        Log.d(TAG, "圈子点击");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The moments entry maps to the GROUP type.
        bundle.putSerializable("type", Comment.CommentType.GROUP);
        intent.putExtras(bundle);
        intent.setClass(this,CommentNewsActivity.class);
        startActivity(intent);
    }

    public void onVenue(View view){
        Log.d(TAG, "场馆点击");
        Intent intent = new Intent();
        Bundle bundle=new Bundle();
        bundle.putSerializable("type", Comment.CommentType.VENUES);
        intent.putExtras(bundle);
        intent.setClass(this,CommentNewsActivity.class);
        startActivity(intent);
    }
}

/*
 * Turns the base venue list into a keyword search: a search bar is inserted into the base layout,
 * and a search tap refreshes the list using the typed text.
 */
package com.ixnebex.isport.activity.venue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnebex.isport.R;

/**
 * Search screen on top of BaseVenueListActivity: its search bar goes under the base's title bar, and the
 * typed keyword is the base's getKeyword().
 */
public class VenueSearchActivity extends BaseVenueListActivity {

    private static final String TAG = VenueSearchActivity.class.getSimpleName();
    private TextView mTitleTv;
    private EditText mKeywordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Index 1 places the bar right after the first child of the list's parent, and it must be
        // inflated before the keyword field can be found.
        ViewGroup root = (ViewGroup) findViewById(R.id.ptr).getParent();
        root.addView(getLayoutInflater().inflate(R.layout.activity_venue_search, root, false), 1);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mKeywordEt = (EditText) findViewById(R.id.keyword);

        mTitleTv.setText("搜索");

    }

    @Override
    protected String getKeyword() {
        String keyword = mKeywordEt.getText().toString().trim();
        // Blank or whitespace-only input, such as "  ", becomes null.
        return keyword.length() == 0 ? null : keyword;
    }

    public void onSearch(View view) {
        // The base refresh reloads the list and reads getKeyword at that point.
        onRefresh(null);
    }

    @Override
    public void back(View v) {
        finish();
    }


    @Override
    public String getActivityName() {
        return TAG;
    }
}

/*
 * Shows the ranking terms of one RankSubject, which arrives in the SUBJECT extra, and the ranking
 * for a selected term. On create it requests the terms, and once they arrive the first term's
 * ranks load automatically. Tapping any term reloads the rank list for that term. Both requests go
 * through Answer, which shows an error for HTTP failures, nonzero result codes or network errors,
 * and passes only successful bodies to show.
 */
package com.ixnebex.isport.activity.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.rank.RankSummaryAdapter;
import com.ixnebex.isport.adapter.rank.RankTermAdapter;
import com.ixnebex.isport.model.rank.RankSubject;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.base.BaseResponseBody;
import com.ixnebex.isport.server.response.rank.RankTermsResponseBody;
import com.ixnebex.isport.server.response.rank.RanksResponseBody;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 排行榜：SUBJECT 项目的排期列表，点选一个排期显示它的排行（打开时显示第一个排期的）。
 */
public class RankActivity extends BaseActivity {
    private static final String TAG = RankActivity.class.getSimpleName();
    /**
     * Intent extra：要显示的 RankSubject（Serializable）
     */
    public static final String SUBJECT = "subject";

    private RankSubject mSubject;
    private RankTermAdapter mTermAdapter;
    private RankSummaryAdapter mRankAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        // The extra is required: the title is read from it on the next line.
        mSubject = (RankSubject) getIntent().getSerializableExtra(SUBJECT);
        ((TextView) findViewById(R.id.title_tv)).setText(mSubject.getName());
        mTermAdapter = new RankTermAdapter(this);
        mRankAdapter = new RankSummaryAdapter(this, RankSubject.Type.venue);
        ListView termList = (ListView) findViewById(R.id.term_list);
        termList.setAdapter(mTermAdapter);
        termList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                loadRanks(mTermAdapter.getItem(position).getId());
            }
        });
        ((ListView) findViewById(R.id.rank_list)).setAdapter(mRankAdapter);
        // Runs after both adapters are attached, because the callbacks write straight into them.
        loadTerms();
    }

    private void loadTerms() {
        // Asks for page 1 with 20 rows, so at most the first 20 terms are listed.
        Server.getRankAPI().terms(mSubject.getId(), 1, 20).enqueue(new Answer<RankTermsResponseBody>() {
            @Override
            void show(RankTermsResponseBody rsp) {
                mTermAdapter.setRankTerms(rsp.getRows());
                // With no terms, no ranks request is made and the rank list stays empty.
                if (mTermAdapter.getCount() > 0) {
                    loadRanks(mTermAdapter.getItem(0).getId());
                }
            }
        });
    }

    private void loadRanks(Long termId) {
        Server.getRankAPI().ranks(mSubject.getId(), termId).enqueue(new Answer<RanksResponseBody>() {
            @Override
            void show(RanksResponseBody rsp) {
                // Each response replaces the whole rank list with the rows for that term.
                mRankAdapter.setRankSummary(rsp.rows);
            }
        });
    }

    /**
     * 成功时交给 show，否则提示错误
     */
    private abstract class Answer<T extends BaseResponseBody> implements Callback<T> {
        abstract void show(T rsp);

        @Override
        public void onResponse(Response<T> response, Retrofit retrofit) {
            // Checks the HTTP status first, then the server's result code, where 0 means success.
            // A nonzero code shows the server's own message instead of a fixed string.
            if (!response.isSuccess()) {
                TuSdk.messageHub().showError(RankActivity.this, R.string.date_get_error);
            } else if (response.body().getResultCode() != 0) {
                TuSdk.messageHub().showError(RankActivity.this, response.body().getResultMessage());
            } else {
                show(response.body());
            }
        }

        @Override
        public void onFailure(Throwable t) {
            // Network and conversion failures end here with a generic error.
            TuSdk.messageHub().showError(RankActivity.this, R.string.intent_error);
        }
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}

/*
 * Discover tab. Three entries (BMI test, waist-hip ratio test, health classroom) open their
 * activities through onClick. A list of rank subjects loaded from the server opens RankActivity
 * for the tapped subject. The subjects are requested once each time the view is created, after the
 * adapter is attached, and a failed request is only logged, which leaves the list empty.
 */
package com.ixnebex.isport.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseFragment;
import com.ixnebex.isport.activity.discover.HealthClassroomActivity;
import com.ixnebex.isport.activity.discover.PhysiqueActivity;
import com.ixnebex.isport.activity.discover.RankActivity;
import com.ixnebex.isport.activity.discover.WhrActivity;
import com.ixnebex.isport.adapter.rank.RankSubjectAdapter;
import com.ixnebex.isport.common.LogUtils;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.rank.RankSubjectsResponseBody;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 发现：BMI测试、腰臀比测试、健康课堂入口和排行榜项目。
 */
public class DiscoverFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = DiscoverFragment.class.getSimpleName();
    private RankSubjectAdapter mRankSubjectAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.bmi_test).setOnClickListener(this);
        view.findViewById(R.id.whr_test).setOnClickListener(this);
        view.findViewById(R.id.health_classroom).setOnClickListener(this);
        ListView subjectList = (ListView) view.findViewById(R.id.rank_subject_list);
        // The adapter must exist before getRankSubjects runs, since that request's callback writes
        // into it.
        mRankSubjectAdapter = new RankSubjectAdapter(getActivity());
        subjectList.setAdapter(mRankSubjectAdapter);
        subjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), RankActivity.class);
                // Puts the subject object itself under RankActivity.SUBJECT, where RankActivity
                // reads it back as a Serializable.
                intent.putExtra(RankActivity.SUBJECT, mRankSubjectAdapter.getItem(position));
                startActivity(intent);
            }
        });
        getRankSubjects();
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        // Ids other than these three are ignored.
        switch (view.getId()) {
            case R.id.bmi_test:
                startActivity(new Intent(getActivity(), PhysiqueActivity.class));
                break;
            case R.id.whr_test:
                startActivity(new Intent(getActivity(), WhrActivity.class));
                break;
            case R.id.health_classroom:
                startActivity(new Intent(getActivity(), HealthClassroomActivity.class));
                break;
        }
    }

    private void getRankSubjects() {
        Call<RankSubjectsResponseBody> call = Server.getRankAPI().subjects();
        call.enqueue(new Callback<RankSubjectsResponseBody>() {
            @Override
            public void onResponse(Response<RankSubjectsResponseBody> response, Retrofit retrofit) {
                // Success needs both a successful HTTP response and a result code of 0. Anything
                // else goes only to the log, and the user sees no message.
                if (response.isSuccess() && response.body().getResultCode() == 0) {
                    mRankSubjectAdapter.setRankSubjects(response.body().getRows());
                } else {
                    LogUtils.e(TAG, "获取排行榜失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failures are treated like a bad response: logged, with the list left as
                // it was.
                LogUtils.e(TAG, "获取排行榜失败");
            }
        });
    }
}

/*
 * Home tab. onViewCreated wires four entry buttons and the hot venue list, then sends three
 * independent requests: sport types, campaigns and hot venues. Their callbacks fill the pager, the
 * campaign strip and the list in whatever order the responses arrive. Sport types are split six to
 * a page and handed to SportTypePageHolder, which calls onItemClick with the tapped type. That
 * callback and the other entries start venue, news or campaign screens, passing the chosen id or
 * object as an extra.
 */
package com.ixnebex.isport.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseFragment;
import com.ixnebex.isport.activity.news.NewsActivity;
import com.ixnebex.isport.activity.venue.FreeVenueListActivity;
import com.ixnebex.isport.activity.venue.SaleVenueListActivity;
import com.ixnebex.isport.activity.venue.VenueDetailActivity;
import com.ixnebex.isport.activity.venue.VenueListActivity;
import com.ixnebex.isport.activity.venue.VenueSearchActivity;
import com.ixnebex.isport.adapter.venue.HotVenueAdapter;
import com.ixnebex.isport.common.LogUtils;
import com.ixnebex.isport.model.campaign.Campaign;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.venue.Venue;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.campaign.CampaignsResponseBody;
import com.ixnebex.isport.server.response.common.SportTypesListResponseBody;
import com.ixnebex.isport.server.response.venue.VenueListResponseBody;
import com.ixnebex.isport.view.InnerListView;

import org.lasque.tusdk.core.TuSdk;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 首页：首页显示的运动类型（每页六个），免费/优惠场馆、搜索和资讯入口，营销活动，热门场馆。
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, SportTypePageHolder.SportTypePageHolderItemClickListener {

    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Given a new PagerAdapter each time sport types arrive, in showSportTypes.
     */
    private ViewPager mSportTypePager;
    /**
     * getCampaigns clears this before adding rows, so a repeated load replaces the rows instead of
     * appending to them.
     */
    private LinearLayout mCampaignLayout;
    private HotVenueAdapter mHotVenueAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSportTypePager = (ViewPager) view.findViewById(R.id.sport_type_pager);
        mCampaignLayout = (LinearLayout) view.findViewById(R.id.campaign_layout);
        InnerListView hotVenueList = (InnerListView) view.findViewById(R.id.hot_venue_list);
        mHotVenueAdapter = new HotVenueAdapter(getActivity());
        hotVenueList.setAdapter(mHotVenueAdapter);
        hotVenueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VenueDetailActivity.class);
                // The extra is the venue's id, keyed by Venue's simple class name, so the detail
                // screen must read it under the same key.
                intent.putExtra(Venue.class.getSimpleName(), mHotVenueAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        view.findViewById(R.id.free_venue).setOnClickListener(this);
        view.findViewById(R.id.sale_venue).setOnClickListener(this);
        view.findViewById(R.id.venue_search).setOnClickListener(this);
        view.findViewById(R.id.news_entry).setOnClickListener(this);

        // The three requests are enqueued back to back and none waits for another, so each part of
        // the page fills in on its own.
        getSportTypes();
        getCampaigns();
        getHotVenues();
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        // Ids other than the four entries are ignored.
        switch (view.getId()) {
            case R.id.free_venue:
                startActivity(new Intent(getActivity(), FreeVenueListActivity.class));
                break;
            case R.id.sale_venue:
                startActivity(new Intent(getActivity(), SaleVenueListActivity.class));
                break;
            case R.id.venue_search:
                startActivity(new Intent(getActivity(), VenueSearchActivity.class));
                break;
            case R.id.news_entry:
                startActivity(new Intent(getActivity(), NewsActivity.class));
                break;
        }
    }

    /**
     * 运动类型的场馆列表
     */
    @Override
    public void onItemClick(SportType sportType) {
        // The SportType object itself is passed, keyed by SportType's simple class name.
        Intent intent = new Intent(getActivity(), VenueListActivity.class);
        intent.putExtra(SportType.class.getSimpleName(), sportType);
        startActivity(intent);
    }

    private void getSportTypes() {
        Call<SportTypesListResponseBody> call = Server.getCommonAPI().sportTypes(null, null, true);
        call.enqueue(new Callback<SportTypesListResponseBody>() {
            @Override
            public void onResponse(Response<SportTypesListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess() && response.body().getResultCode() == 0) {
                    showSportTypes(response.body().getSportTypes());
                } else {
                    // An HTTP error or nonzero result code shows a message but is not logged;
                    // onFailure below does both.
                    TuSdk.messageHub().showError(getActivity(), "获取运动类型失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.e(TAG, "获取运动类型失败");
                TuSdk.messageHub().showError(getActivity(), "获取运动类型失败");
            }
        });
    }

    /**
     * 每页六个运动类型
     */
    private void showSportTypes(List<SportType> sportTypes) {
        final List<View> pages = new ArrayList<>();
        // Stepping by six gives one page per started group of six. For example, 14 types give
        // pages for i = 0, 6 and 12, so 3 pages, with the last one holding 2. No types give no
        // pages and an empty pager.
        for (int i = 0; i < sportTypes.size(); i += 6) {
            // Inflated without attaching, because the PagerAdapter below adds each page to the
            // pager and removes it again.
            pages.add(LayoutInflater.from(mSportTypePager.getContext()).inflate(R.layout.item_sport_type_page, mSportTypePager, false));
        }
        // The holder receives the same page views the adapter shows and the full list, with this
        // fragment as the click listener.
        new SportTypePageHolder().setup(mSportTypePager.getContext(), pages, sportTypes, this);
        mSportTypePager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // All pages are built up front, so the count is fixed until the next
                // showSportTypes call.
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key: instantiateItem returns the view it added, so the
                // match is by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pages list keeps every page alive, so showing a page again re-adds the same
                // view object that destroyItem removed earlier.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    private void getCampaigns() {
        Call<CampaignsResponseBody> call = Server.getCampaignAPI().list();
        call.enqueue(new Callback<CampaignsResponseBody>() {
            @Override
            public void onResponse(Response<CampaignsResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess() && response.body().getResultCode() == 0) {
                    // Cleared first, so a second successful load does not duplicate the rows.
                    mCampaignLayout.removeAllViews();
                    for (final Campaign campaign : response.body().rows) {
                        // The platform's simple_list_item_1 layout has a TextView as its root,
                        // which is why this cast holds.
                        TextView item = (TextView) LayoutInflater.from(mCampaignLayout.getContext()).inflate(android.R.layout.simple_list_item_1, mCampaignLayout, false);
                        item.setText(campaign.getTitle());
                        // campaign is final for each pass of the loop, so each row's listener
                        // opens CampaignActivity with that row's own id under "campaignId".
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), CampaignActivity.class);
                                intent.putExtra("campaignId", campaign.getId());
                                startActivity(intent);
                            }
                        });
                        mCampaignLayout.addView(item);
                    }
                } else {
                    // Failures here are logged only; the campaign strip keeps whatever rows it
                    // had.
                    LogUtils.e(TAG, "获取活动失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.e(TAG, "获取活动失败");
            }
        });
    }

    /**
     * 热门场馆：第一页
     */
    private void getHotVenues() {
        // Asks for five rows; every argument after the page size except the fourth is left null.
        Call<VenueListResponseBody> call = Server.getVenueAPI().list(1, 5, null, true, null, null, null, null, null, null, null);
        call.enqueue(new Callback<VenueListResponseBody>() {
            @Override
            public void onResponse(Response<VenueListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess() && response.body().getResultCode() == 0) {
                    mHotVenueAdapter.setVenues(response.body().getRows());
                } else {
                    TuSdk.messageHub().showError(getActivity(), "获取热门场馆失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Unlike a bad response, a network failure is both logged and shown to the user.
                LogUtils.e(TAG, "获取热门场馆失败");
                TuSdk.messageHub().showError(getActivity(), "获取热门场馆失败");
            }
        });
    }
}

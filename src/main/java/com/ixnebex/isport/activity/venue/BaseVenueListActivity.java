/*
 * Shows a paged, pull-to-refresh list of sport venues that the user can narrow by area, by sport
 * type and by a server-supplied filter key, each picked from its own dialog. On every resume a
 * chain of four requests runs in order: areas, sport types, filters, then the first venue page.
 * Each success callback starts the next step, and any failure shows an error and stops the chain.
 * The current choices live in mAreaId, mSportTypeId and mFilterKey. Every venue request sends
 * them, plus the coordinates of the first location fix once one has arrived. Subclasses change the
 * query and the click behaviour by overriding the protected hook methods.
 */
package com.ixnebex.isport.activity.venue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.venue.BaseVenueAdapter;
import com.ixnebex.isport.adapter.venue.VenueAdapter;
import com.ixnebex.isport.common.Constants;
import com.ixnebex.isport.model.common.Area;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.venue.Filter;
import com.ixnebex.isport.model.venue.Venue;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.common.AreaListResponseBody;
import com.ixnebex.isport.server.response.common.SportTypesListResponseBody;
import com.ixnebex.isport.server.response.venue.FilterListResponseBody;
import com.ixnebex.isport.server.response.venue.VenueListResponseBody;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Serves both as the pull-to-refresh listener, through onRefresh and onLoadMore, and as the
 * location listener registered in onCreate.
 */
public abstract class BaseVenueListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, BDLocationListener {
    public static final String    TAG                      = BaseVenueListActivity.class.getSimpleName();

    private Button                mAreaView;
    protected Button              mSportTypeView;
    private Button                mFilterView;
    /**
     * These start empty, so a dialog opened before the load chain finishes offers only its leading
     * "all" entry, or no entries at all for filters.
     */
    private List<Area>            mAreas                   = new ArrayList<>();
    private List<SportType>       mSportTypes              = new ArrayList<>();
    private List<Filter>          mFilters                 = new ArrayList<>();

    private PullableListView      mVenueListView;
    private PullToRefreshLayout   mPullToRefreshLayout;

    private AlertDialog.Builder   mAreaBuilder;
    private AlertDialog.Builder   mSportTypeBuilder;
    private AlertDialog.Builder   mFilterBuilder;

    /**
     * Created once in onCreate through getAdapter. It keeps the paging state that loadMoreVenue
     * reads with canLoadMore and getPageIndex, and it is refreshed or extended by every venue
     * response.
     */
    protected BaseVenueAdapter<Venue> mVenueAdapter;

    /**
     * A null area or sport type id sends no restriction. These three values are read when each
     * venue request is built, so a change takes effect on the next refresh.
     */
    private Long                  mAreaId                  = null;
    protected Long                mSportTypeId    = null;
    private String                mFilterKey               = null;

    // 免费
    protected Boolean getHasFree() {
        // Sent as the free flag in every venue list request, whether first load, refresh or next
        // page.
        return false;
    }

    protected BaseVenueAdapter<Venue> getAdapter(){
        // Called once in onCreate, before the adapter is set on the list, so an override must be
        // ready to use then.
        return new VenueAdapter(this);
    }

    protected AdapterView.OnItemClickListener getItemClickListener(){
       // By default a tapped row opens VenueDetailActivity and passes the venue's id under the key
       // Venue.class.getSimpleName().
       return new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               Intent intent = new Intent();
               intent.putExtra(Venue.class.getSimpleName(),mVenueAdapter.getItem(position).getId());
               intent.setClass(BaseVenueListActivity.this,VenueDetailActivity.class);
               startActivity(intent);
           }
       };
    }

    public enum FinishType {
        back, detail
    }

    // 特价
    protected Boolean getHasSale() {
        // Sent as the sale flag alongside getHasFree in every venue request.
        return false;
    }

    // 场馆名称或地址关键字
    protected String getKeyword() {
        // Sent as the keyword parameter of each venue request; null by default.
        return null;
    }

    //运动类型
    protected Long getSportTypeId() {
        // Read only by setSportType, which compares it with equals against the loaded types. A
        // null return therefore matches nothing and leaves mSportTypeId unchanged.
        return null;
    }

    protected Boolean getSportChangeAble(){
        // When this returns false, the sport type dialog never opens. Instead the button and
        // mSportTypeId are fixed from getSportTypeId after the sport types load.
        return true;
    }

    // 筛选条件，为空时用服务器的第一个
    protected String getFilterKey() {
        // Checked on every filter load, so a non-null value here overrides the user's filter
        // choice again on each resume.
        return null;
    }

    //查询附近的场馆
    protected Boolean canSearchNearby(){
        // Read only in onCreate to show or hide the nearby entry, so changing it later has no
        // effect.
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_venue_list);
        SDKInitializer.initialize(getApplicationContext());
        mAreaView = (Button) findViewById(R.id.site_view);
        mSportTypeView = (Button) findViewById(R.id.type_view);
        mFilterView = (Button) findViewById(R.id.recommend_view);
        mSportTypes=new ArrayList<>();
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mVenueListView = (PullableListView) findViewById(R.id.list);
        // The adapter must exist before the location client starts at the end of onCreate, because
        // onReceiveLocation passes the fix to mVenueAdapter.
        mVenueAdapter = getAdapter();
        mVenueListView.setAdapter(mVenueAdapter);
        mVenueListView.setOnItemClickListener(getItemClickListener());
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Repeated fixes are requested at this scan span, but onReceiveLocation keeps only the
        // first non-null one.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        // The nearby entry is hidden with GONE rather than INVISIBLE, so it takes no space in the
        // layout.
        if (canSearchNearby()){
            findViewById(R.id.nearby).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.nearby).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start and on every return, for example back from a venue detail. Each
        // time, all three option lists and the first venue page are fetched again.
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears any status or error message from the hub so it does not stay on screen after this
        // activity is gone, and ends the location scan started in onCreate.
        super.onDestroy();
        TuSdk.messageHub().dismissRightNow();
        // The listener is removed before the client is stopped, so no fix is delivered to this
        // destroyed activity.
        mLocationClient.unRegisterLocationListener(this);
        mLocationClient.stop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public String getActivityName() {
        return null;
    }

    @Override
    public void back(View view) {
        super.back(view);
    }

    private void loadData() {
        // This status stays visible until the last step dismisses it or a failed step replaces it
        // with an error.
        TuSdk.messageHub().setStatus(this, "正在加载数据");
        // The runnables are built in reverse order so that each one can capture the next step.
        // loadVenues gets null, which makes it the end of the chain, where it dismisses the
        // status.
        Runnable loadVenuesRunnable = new Runnable() {
            @Override
            public void run() {
                loadVenues(null);
            }
        };

        Runnable loadFilterRunnable = new Runnable() {
            @Override
            public void run() {
                loadFilters(loadVenuesRunnable);
            }
        };

        Runnable loadSportTypeRunnable = new Runnable() {
            @Override
            public void run() {
                loadSportTypes(loadFilterRunnable);
            }
        };

        loadAreas(loadSportTypeRunnable);
    }

    // 加载地区列表
    private void loadAreas(final Runnable next) {
        // Asks only for the areas under the fixed Constants.SUQIAN_AREA_ID, so the area dialog
        // lists just those.
        Call<AreaListResponseBody> areaCall = Server.getCommonAPI().areas(Constants.SUQIAN_AREA_ID);
        areaCall.enqueue(new Callback<AreaListResponseBody>() {
            @Override
            public void onResponse(Response<AreaListResponseBody> response, Retrofit retrofit) {
                // A step counts as successful only when the HTTP call succeeds and the body's
                // result code is 0. Otherwise the error is shown and next is not run, so every
                // later step is skipped and the list keeps its old rows.
                if (response.isSuccess() && response.body().getResultCode() == 0) {
                    Log.d(TAG, "加载地区列表成功");
                    // The list reference is replaced, not filled in place. onAreaClick reads
                    // whatever list is current when it is opened.
                    mAreas = response.body().getRows();
                    if (next != null) {
                        next.run();
                    } else {
                        TuSdk.messageHub().dismissRightNow();
                    }
                } else {
                    TuSdk.messageHub().showError(BaseVenueListActivity.this, "加载数据失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(BaseVenueListActivity.this, "加载数据失败");
            }
        });
    }
    // 加载运动类型
    private void loadSportTypes(final Runnable next) {
        // Requests every sport type, with all three query arguments null.
        Call<SportTypesListResponseBody> call = Server.getCommonAPI().sportTypes(null, null, null);
        call.enqueue(new Callback<SportTypesListResponseBody>() {
            @Override
            public void onResponse(Response<SportTypesListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess() && response.body().getResultCode() == 0) {
                    mSportTypes = response.body().getSportTypes();
                    Log.d(TAG, "加载运动类型列表成功");
                    if (next != null) {
                        next.run();
                    } else {
                        TuSdk.messageHub().dismissRightNow();
                    }
                    // This runs after next.run(), but next only enqueues the filter request.
                    // mSportTypeId is therefore set before the first venue request, which waits
                    // for the filter response.
                    if(!getSportChangeAble()){
                        setSportType();
                    }
                } else {
                    TuSdk.messageHub().showError(BaseVenueListActivity.this, "加载数据失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(BaseVenueListActivity.this, "加载数据失败");
            }
        });
    }
    //更新运动类型
    private void setSportType(){
        // Scans the whole list with no early exit. If several entries share the id, the last one's
        // name ends up on the button. If none match, both the id and the button text stay as they
        // were.
        for(int i=0;i<mSportTypes.size();i++){
            if(mSportTypes.get(i).getId().equals(getSportTypeId())){
                mSportTypeId=getSportTypeId();
                mSportTypeView.setText(mSportTypes.get(i).getTypeName());
            }
        }
    }
    // 加载筛选列表
    private void loadFilters(final Runnable next) {
        Call<FilterListResponseBody> call = Server.getVenueAPI().filters();
        call.enqueue(new Callback<FilterListResponseBody>() {
            @Override
            public void onResponse(Response<FilterListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess() && response.body().getResultCode() == 0) {
                    Log.d(TAG, "加载筛选列表成功");
                    // The filter dialog reads this list by index, so its order sets the order of
                    // the dialog entries.
                    mFilters = response.body().getRows();
                    // Each reload makes getFilterKey(), else the first filter, the default key. An
                    // empty list keeps the previous key, which is null on first load.
                    if (getFilterKey() != null) {
                        mFilterKey = getFilterKey();
                    } else if (mFilters.size() > 0) {
                        mFilterKey = mFilters.get(0).getKey();
                    }

                    if (next != null) {
                        next.run();
                    } else {
                        TuSdk.messageHub().dismissRightNow();
                    }

                } else {
                    TuSdk.messageHub().showError(BaseVenueListActivity.this, "加载数据失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(BaseVenueListActivity.this, "加载数据失败");
            }
        });
    }

    // 加载场馆列表
    private void loadVenues(final Runnable next) {
        // The first page is 1. Like refreshVenues and loadMoreVenue, it sends the location once a
        // fix has arrived.
        Double longitude = mBDLocation != null ? mBDLocation.getLongitude() : null;
        Double latitude = mBDLocation != null ? mBDLocation.getLatitude() : null;
        // Always asks for page 1, and refresh replaces the adapter's rows and page state with the
        // response.
        Call<VenueListResponseBody> call = Server.getVenueAPI().list(1, VenueAdapter.PAGE_SIZE, mSportTypeId, null, getHasFree(), getHasSale(),
                mAreaId, mFilterKey, getKeyword(), longitude, latitude);
        call.enqueue(new Callback<VenueListResponseBody>() {
            @Override
            public void onResponse(Response<VenueListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess() && response.body().getResultCode() == 0) {
                    Log.d(TAG, "加载场馆列表成功");
                    // The page returned here becomes the base that loadMoreVenue adds one to when
                    // requesting the next page.
                    mVenueAdapter.refresh(response.body().getRows(), response.body().getPage());
                    if (next != null) {
                        next.run();
                    } else {
                        TuSdk.messageHub().dismissRightNow();
                    }
                } else {
                    TuSdk.messageHub().showError(BaseVenueListActivity.this, "加载数据失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(BaseVenueListActivity.this, "加载数据失败");
            }
        });
    }
    //刷新场馆列表
    private void refreshVenues() {
        // Shared by pull-to-refresh and by all three dialogs, so any change of area, sport type or
        // filter reloads from page 1 with the current selections.
        Double longitude = null;
        Double latitude = null;
        if(mBDLocation!=null){
            longitude = mBDLocation.getLongitude();
            latitude = mBDLocation.getLatitude();
        }
        // Unlike loadData, this shows its own status and clears it itself, because it is not part
        // of the load chain.
        TuSdk.messageHub().setStatus(this, "正加刷新场馆");
        Call<VenueListResponseBody> call = Server.getVenueAPI().list(1, VenueAdapter.PAGE_SIZE, mSportTypeId, null, getHasFree(), getHasSale(), mAreaId, mFilterKey,
                getKeyword(), longitude, latitude);
        call.enqueue(new Callback<VenueListResponseBody>() {
            @Override
            public void onResponse(Response<VenueListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess() && response.body().getResultCode() == 0) {
                    mVenueAdapter.refresh(response.body().getRows(), response.body().getPage());
                    // SUCCEED ends the pull as success and FAIL as failure. It is called on every outcome
                    // so the header never stays spinning.
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    TuSdk.messageHub().dismissRightNow();
                } else {
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    TuSdk.messageHub().showError(BaseVenueListActivity.this, "加载数据失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                TuSdk.messageHub().showError(BaseVenueListActivity.this, "加载数据失败");
            }
        });
    }
    //加载更多场馆
    private void loadMoreVenue() {
        // With no further pages, the footer is closed as a success right away and no request is
        // sent.
        if (!mVenueAdapter.canLoadMore()) {
            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else {
            Double longitude = null;
            Double latitude = null;
            if(mBDLocation!=null){
                longitude = mBDLocation.getLongitude();
                latitude = mBDLocation.getLatitude();
            }
            TuSdk.messageHub().setStatus(this, "正加加载更多场馆");
            // Requests the page after the last one loaded. For example, after page 2 has been
            // shown, this asks for page 3 with the same selections as before.
            Call<VenueListResponseBody> call = Server.getVenueAPI().list(mVenueAdapter.getPageIndex() + 1, VenueAdapter.PAGE_SIZE, mSportTypeId, null, getHasFree(), getHasSale(),
                    mAreaId, mFilterKey, getKeyword(), longitude, latitude);
            call.enqueue(new Callback<VenueListResponseBody>() {
                @Override
                public void onResponse(Response<VenueListResponseBody> response, Retrofit retrofit) {
                    if (response.isSuccess() && response.body().getResultCode() == 0) {
                        // The footer is closed before the rows are appended. On failure it is
                        // closed with FAIL and the adapter is left untouched.
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        mVenueAdapter.loadMore(response.body().getRows(), response.body().getPage());
                        TuSdk.messageHub().dismissRightNow();
                    } else {
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        TuSdk.messageHub().showError(BaseVenueListActivity.this, "加载数据失败");
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    TuSdk.messageHub().showError(BaseVenueListActivity.this, "加载数据失败");
                }
            });
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            refreshVenues();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            loadMoreVenue();
    }

    public void onAreaClick(View view) {
        Log.d(TAG, "site clik");
        // Slot 0 is the "all areas" entry, so there is one more slot than there are areas, and
        // area i sits at slot i + 1.
        String[] itemList = new String[mAreas.size() + 1];
        itemList[0] = "全部商区";
        for (int i = 0; i < mAreas.size(); i++) {
            itemList[i + 1] = mAreas.get(i).getAreaName();
        }

        mAreaBuilder = new AlertDialog.Builder(this);
        mAreaBuilder.setIcon(R.mipmap.ic_launcher);
        mAreaBuilder.setTitle("请选择商区");

        // 设置列表显示，注意设置了列表显示就不要设置setMessage
        mAreaBuilder.setItems(itemList, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // itemList is captured by the listener, so the button shows exactly the label that
                // was tapped.
                mAreaView.setText(itemList[i]);
                Long newAreaId;
                // Slot 0 clears the area restriction. Any other slot maps back by subtracting one:
                // with areas [A, B], tapping slot 2 selects B's id.
                if (i == 0) {
                    newAreaId = null;
                } else {
                    newAreaId = mAreas.get(i - 1).getId();
                }
                mAreaId = newAreaId;
                refreshVenues();
                Log.d(TAG, "mAreaId ==> " + String.valueOf(mAreaId));

            }
        });

        mAreaBuilder.setCancelable(true);
        AlertDialog dialog = mAreaBuilder.create();
        dialog.show();
    }

    public void onSportTypeClick(View view) {
        Log.d(TAG, "type click");
        // If the sport type cannot be changed, tapping the button does nothing and the fixed type
        // set by setSportType stays.
        if(getSportChangeAble()){
        mSportTypeBuilder = new AlertDialog.Builder(this);
        mSportTypeBuilder.setIcon(R.mipmap.ic_launcher);
        mSportTypeBuilder.setTitle("请选择类型");

        // Same layout as the area dialog: slot 0 means all types, and type i sits at slot i + 1.
        String[] typeItems = new String[mSportTypes.size() + 1];
        typeItems[0] = "全部类型";
        for (int i = 0; i < mSportTypes.size(); i++) {
            typeItems[i + 1] = mSportTypes.get(i).getTypeName();
        }

        mSportTypeBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                mSportTypeView.setText(typeItems[position]);
                // Slot 0 sends a null sport type, meaning no restriction. Other slots map to
                // mSportTypes at position - 1.
                if (position == 0) {
                    mSportTypeId = null;
                } else {
                    mSportTypeId = mSportTypes.get(position - 1).getId();
                }
                refreshVenues();
                Log.d(TAG, "mSportTypeId ==> " + mSportTypeId);
            }
        });

        mSportTypeBuilder.setCancelable(true);
        AlertDialog dialog = mSportTypeBuilder.create();
        dialog.show();
        }
    }

    public void onFilterClick(View view) {
        Log.d(TAG, "recommend click");

        // Unlike the other two dialogs, this one has no "all" entry, so dialog slot i maps
        // directly to mFilters at index i.
        String[] itemList = new String[mFilters.size()];
        for (int i = 0; i < mFilters.size(); ++i) {
            itemList[i] = mFilters.get(i).getName();
        }

        mFilterBuilder = new AlertDialog.Builder(this);
        mFilterBuilder.setIcon(R.mipmap.ic_launcher);
        mFilterBuilder.setTitle("请选择");

        mFilterBuilder.setItems(itemList, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The "nearly" key needs a location fix. Without one, an error is shown, and the
                // previous key, the button text and the list all stay as they were.
                if (mFilters.get(i).getKey().equals("nearly") && mBDLocation == null) {
                    TuSdk.messageHub().showError(BaseVenueListActivity.this, "无法获取位置，不能搜索附近的场馆");
                } else {
                    mFilterView.setText(itemList[i]);
                    mFilterKey = mFilters.get(i).getKey();
                    refreshVenues();
                }
            }
        });
        mFilterBuilder.setCancelable(true);

        AlertDialog dialog = mFilterBuilder.create();
        dialog.show();
    }

    /**
     * Holds only the first fix and stays null until the location client reports one. Requests sent
     * before that carry null longitude and latitude.
     */
    private BDLocation mBDLocation;
    private LocationClient mLocationClient = null;

    public void onNearby(View view){
            // Opens VenueNearbyActivity; its entry is visible only when canSearchNearby returned
            // true at creation.
            startActivity(new Intent().setClass(this, VenueNearbyActivity.class));
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Only the first non-null fix is kept, and later fixes are ignored even though the client
        // keeps scanning until onDestroy. The adapter receives this same fix.
        if(location!=null&&mBDLocation==null) {
            mBDLocation=location;
            mVenueAdapter.setBDLocation(mBDLocation);
        }
    }
}

/*
 * Lets the user pick a nearby place and hands it back to the caller. On creation it asks the
 * Tencent location service for updates and keeps only the first one. A good fix starts a place
 * search around that point at page 1. Each later onLoad from the paginated list fetches the next
 * page and appends it to the adapter. mLocation and mPageIndex are the state shared by these
 * callbacks: loadPlace reads mLocation, so it relies on a good fix having already arrived. Tapping
 * a row ends the activity with that place as its result.
 */
package com.ixnebex.isport.activity.moment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.moment.PlaceAdapter;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.qmap.QMapPlaceSearchResponseBody;
import com.ixnebex.isport.view.PaginationListView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class LocationActivity extends BaseActivity
        implements PaginationListView.OnLoadListener, TencentLocationListener {
    private final static String TAG = LocationActivity.class.getSimpleName();
    private final static String QMAP_KEY = "YOUR_QMAP_KEY";

    private PaginationListView mPlaceListView;
    private PlaceAdapter mPlaceAdapter;
    private TencentLocationManager mLocationManager;
    private TencentLocation mLocation;
    /**
     * Starts at 0, is set to 1 by the first good fix, and then goes up by one on each onLoad;
     * after two onLoad calls, page 3 is requested.
     */
    private int mPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        mPlaceListView = (PaginationListView)findViewById(R.id.place_listview);
        mPlaceListView.setOnLoadListener(this);

        mPlaceAdapter = new PlaceAdapter(this);
        mPlaceListView.setAdapter(mPlaceAdapter);

        mPlaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The chosen item goes into the result under the key "place", and finish() returns
                // it to the caller with RESULT_OK.
                bundle.putSerializable("place", mPlaceAdapter.getItem(position));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                LocationActivity.this.setResult(RESULT_OK,intent);
                LocationActivity.this.finish();
            }
        });

        mLocationManager = TencentLocationManager.getInstance(this);
        mLocationManager.setCoordinateType(1);
        TencentLocationRequest request = TencentLocationRequest.create();
        // Updates are requested every 5000 ms, but onLocationChanged removes them on its first
        // call, so only one fix is ever used.
        request.setInterval(5000);
        // The returned status is only logged; nothing branches on it.
        int status = mLocationManager.requestLocationUpdates(request, this);
        Log.d(TAG, "status  ==> " + status);
        mPageIndex=0;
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
        super.onDestroy();
        // Removing the updates here as well covers leaving the screen before any fix has arrived.
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override public String getActivityName() {
        return TAG;
    }

    @Override public void back(View view) {
        super.back(view);
    }

    @Override public void onLocationChanged(TencentLocation location, int error, String reason) {
        Log.d(TAG, "onLocationChanged");
        // Updates are stopped before the error is checked, so a failed fix ends location tracking
        // too and no place list is loaded.
        mLocationManager.removeUpdates(this);
        if(error != 0) {
            TuSdk.messageHub().showError(this, "获取当前位置失败");
        } else {
            mLocation = location;
            mPageIndex=1;
            loadPlace(mPageIndex);
        }

    }

    @Override public void onStatusUpdate(String name, int status, String reason) {
        Log.d(TAG, "onStatusUpdate");
    }

    @Override public void onLoad() {
        // The index is increased before the request, so pages are numbered from 1.
        mPageIndex+=1;
        loadPlace(mPageIndex);
    }

    private void loadPlace(int pageIndex) {
        // %s formats the doubles with their default text; latitude 39.9 and longitude 116.4 give
        // "nearby(39.9,116.4,1000)".
        String boundary = String.format("nearby(%s,%s,1000)", mLocation.getLatitude(), mLocation.getLongitude());
        // Asks for 20 places on the given page around the boundary, using the key constant.
        Call<QMapPlaceSearchResponseBody> call = Server.getQMapAPI().search(boundary, QMAP_KEY, 20, pageIndex );
        call.enqueue(new Callback<QMapPlaceSearchResponseBody>() {
            @Override
            public void onResponse(Response<QMapPlaceSearchResponseBody> response, Retrofit retrofit) {
                // The three error messages tell apart the cases: a non-zero status in the body, a
                // response that is not successful, and a request that failed outright.
                if (response.isSuccess()) {
                    QMapPlaceSearchResponseBody rsp = response.body();
                    if(rsp.getStatus() != 0) {
                        TuSdk.messageHub().showError(LocationActivity.this, "获取位置列表失败1，请重试");
                    } else {
                        // addPage appends to what is already listed, so each new page extends the
                        // list.
                        mPlaceAdapter.addPage(rsp.getData());
                    }
                } else {
                    TuSdk.messageHub().showError(LocationActivity.this, "获取位置列表失败2，请重试");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(LocationActivity.this, "获取位置列表失败3，请重试");
                t.printStackTrace();
            }
        });
    }
}

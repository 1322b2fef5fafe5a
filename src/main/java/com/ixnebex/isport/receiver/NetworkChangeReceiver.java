/*
 * Runs on every connectivity broadcast, reads the active network and stores one of three states in
 * App for the rest of the app to read.
 */
package com.ixnebex.isport.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixnebex.isport.App;

/**
 * 网络变化广播：把当前网络类型（wifi、移动网络或无网络）告诉 App
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network and a network that is not yet connected both count as none.
        if (info == null || !info.isConnected()) {
            App.setNetworkState(App.NetworkState.none);
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            App.setNetworkState(App.NetworkState.wifi);
        } else {
            // Any connected type other than wifi lands here and is recorded as grps.
            App.setNetworkState(App.NetworkState.grps);
        }
    }
}

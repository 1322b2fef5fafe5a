/*
 * Hosts the main screen: a bottom tab bar switches among four fragments in one container, a left
 * slide-out menu opens the member centre and settings screens, and an upgrade check runs on
 * creation. onTabSelected creates each fragment the first time its tab is picked and afterwards
 * hides and shows it, so fragments persist across tab switches. The selected tab is kept in
 * mIndex, saved and restored with the instance state and reapplied in onResume. Results of screens
 * started from here refresh the profile icon or are forwarded to the dare fragment. A reported new
 * version leads to downloadApk, which saves the package to the cache directory and hands it to
 * installApk.
 */
package com.ixnebex.isport.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.activity.member.MemberCenterActivity;
import com.ixnebex.isport.activity.message.MessageBoxActivity;
import com.ixnebex.isport.activity.moment.MomentsFragment;
import com.ixnebex.isport.activity.setting.SettingActivity;
import com.ixnebex.isport.common.Constants;
import com.ixnebex.isport.model.common.Version;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.common.UpgradeResponseBody;
import com.ixnebex.isport.view.CircleImageView;
import com.ixnebex.isport.view.TabWidget;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MainActivity extends BaseActivity implements TabWidget.OnTabSelectedListener, View.OnClickListener {

    /**
     * Also returned by getActivityName as this activity's name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Opened here by onResideMenu and closed after every menu item click.
     */
    private ResideMenu mResideMenu;
    /**
     * Compared in onClick to choose which activity to start.
     */
    private ResideMenuItem mMenuItemProfile;
    private ResideMenuItem mMenuItemSetting;

    /**
     * Each tab fragment stays null until its tab is first selected; a non-null field means it has
     * already been added to the container.
     */
    private HomeFragment mHomeFragment;
    private MomentsFragment mMomentsFragment;
    private DareFragment mDareFragment;
    private DiscoverFragment mDiscoverFragment;

    private FragmentManager mFragmentManager;

    public TabWidget mTabWidget;
    /**
     * Selected tab, 0 to 3; it starts at 0, so the first onResume shows the home fragment.
     */
    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mFragmentManager = getSupportFragmentManager();
        mTabWidget = (TabWidget) findViewById(R.id.tab_widget);
        mTabWidget.setOnTabSelectedListener(this);

        // attach to current activity;
        mResideMenu = new ResideMenu(this);
        mResideMenu.setBackground(R.drawable.menu_bg);
        mResideMenu.attachToActivity(this);
        mResideMenu.setScaleValue(0.7f);
        // With both swipe directions disabled, the menu does not open by gesture.
        mResideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        mResideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);

        mMenuItemProfile = new ResideMenuItem(this, R.drawable.icon_profile, R.string.member_center);
        mMenuItemSetting = new ResideMenuItem(this, R.drawable.settings_normal, R.string.setting);

        mMenuItemProfile.setOnClickListener(this);
        mMenuItemSetting.setOnClickListener(this);

        mResideMenu.addMenuItem(mMenuItemProfile, ResideMenu.DIRECTION_LEFT);
        mResideMenu.addMenuItem(mMenuItemSetting, ResideMenu.DIRECTION_LEFT);

        // 检查升级
        checkUpgrade();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the saved tab whenever the activity returns to the foreground; after
        // recreation mIndex has already been set by onRestoreInstanceState, which runs before
        // onResume.
        onTabSelected(mIndex);
        // Keeps the tab bar highlight in step with the fragment just shown.
        mTabWidget.setTabsDisplay(this, mIndex);
    }

    @Override
    public void onTabSelected(int index) {
        // One transaction hides every existing fragment and then adds or shows the chosen one, so
        // one fragment is visible after commit. Example: going from tab 0 to tab 2 for the first
        // time hides home and adds a new dare fragment; going back to 0 hides both and shows the
        // same home instance again.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        hideFragments(ft);

        switch (index) {
            case 0:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    ft.add(R.id.center_layout, mHomeFragment);
                } else {
                    ft.show(mHomeFragment);
                }
                break;

            case 1:
                if (mMomentsFragment == null) {
                    mMomentsFragment = new MomentsFragment();
                    ft.add(R.id.center_layout, mMomentsFragment);
                } else {
                    ft.show(mMomentsFragment);
                }
                break;

            case 2:
                if (mDareFragment == null) {
                    mDareFragment = new DareFragment();
                    ft.add(R.id.center_layout, mDareFragment);
                } else {
                    ft.show(mDareFragment);
                }
                break;

            case 3:
                if (mDiscoverFragment == null) {
                    mDiscoverFragment = new DiscoverFragment();
                    ft.add(R.id.center_layout, mDiscoverFragment);
                } else {
                    ft.show(mDiscoverFragment);
                }
                break;
        }
        mIndex = index;

        // Allowing state loss lets this run even after state has been saved, such as when called
        // from onActivityResult.
        ft.commitAllowingStateLoss();
    }

    /**
     * Fragments still null were never added, so there is nothing to hide for them.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (mHomeFragment != null) {
            ft.hide(mHomeFragment);
        }

        if (mMomentsFragment != null) {
            ft.hide(mMomentsFragment);
        }

        if (mDareFragment != null) {
            ft.hide(mDareFragment);
        }

        if (mDiscoverFragment != null) {
            ft.hide(mDiscoverFragment);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key "index" must match the one read in onRestoreInstanceState.
        outState.putInt("index", mIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The restored index takes effect in the following onResume.
        mIndex = savedInstanceState.getInt("index");
    }

    /**
     * Opens the left menu holding the member centre and settings items.
     */
    public void onResideMenu(View v) {
        mResideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
    }

    public void onMessageBox(View view) {
        Intent intent = new Intent(this, MessageBoxActivity.class);
        startActivity(intent);
    }

    /**
     * Back never finishes directly: the positive button finishes the activity, and the negative
     * button does nothing beyond the dialog dismissing itself.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("确认退出吗？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    public void onClick(View view) {

        // Both items start their screen for a result so onActivityResult can reload the profile
        // icon when they return.
        if (view.equals(mMenuItemProfile)) {
            Log.e(TAG, "Profile");
            Intent intent = new Intent(this, MemberCenterActivity.class);
            startActivityForResult(intent, Constants.REQ_CODE_MEMBER_CENTER);
        } else if (view.equals(mMenuItemSetting)) {
            Log.e(TAG, "Profile");
            Intent intent = new Intent(this, SettingActivity.class);
            startActivityForResult(intent, Constants.REQ_CODE_SETTING);

        }

        mResideMenu.closeMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        CircleImageView iconView;
        switch (requestCode) {
            // Returning from either screen reloads the profile icon: the member's photo URL when
            // online and non-empty, otherwise the bundled default drawable, which also serves as
            // placeholder while loading.
            case Constants.REQ_CODE_MEMBER_CENTER:
            case Constants.REQ_CODE_SETTING:
                iconView = (CircleImageView) findViewById(R.id.profile_icon);
                if (App.isOnline()) {
                    String urlString = App.getMember().getIconPhoto();
                    if (urlString != null && !urlString.isEmpty()) {
                        Picasso.with(this).load(urlString).placeholder(R.drawable.profile).into(iconView);
                    } else {
                        Picasso.with(this).load(R.drawable.profile).placeholder(R.drawable.profile).into(iconView);
                    }
                } else {
                    Picasso.with(this).load(R.drawable.profile).placeholder(R.drawable.profile).into(iconView);
                }
                break;

            // A success message appears when the launch screen returns RESULT_OK; other result
            // codes are ignored.
            case Constants.REQ_CODE_LAUNCH:
                if (resultCode == Activity.RESULT_OK) {
                    TuSdk.messageHub().showSuccess(this, "约战发起成功");
                    Log.d(TAG, "发起约战成功");
                }
                break;
            case Constants.REQ_CODE_LOGIN_DARE_LAUNCH:
            case Constants.REQ_CODE_LOGIN_DARE_ACCEPT: {
                // A recreated activity gets the result before onResume adds the fragments back.
                if (mDareFragment == null) {
                    onTabSelected(2);
                    // Runs the add from onTabSelected immediately, so the fragment is attached
                    // before it receives the result.
                    mFragmentManager.executePendingTransactions();
                }
                // Results of either login request are passed on to the dare fragment to handle.
                mDareFragment.onActivityResult(requestCode, resultCode, data);
            }
            break;
            default:
                break;
        }

    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * showType is passed unchanged to the tab bar's visibility.
     */
    public void showTabWidget(int showType) {
        // View.VISIBLE or View.GONE
        mTabWidget.setVisibility(showType);
    }

    /**
     * Sends the installed versionName to the server; the dialog appears only when the response
     * succeeded, its result code is 0 and a Version is present. Any other response returns
     * silently, and a request failure is reported through MobclickAgent.
     */
    private void checkUpgrade() {
        try {
            PackageManager packageManager = getPackageManager();
            String versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
            Call<UpgradeResponseBody> call = Server.getCommonAPI().upgradeCheck(versionName);
            call.enqueue(new Callback<UpgradeResponseBody>() {
                @Override
                public void onResponse(Response<UpgradeResponseBody> response, Retrofit retrofit) {
                    if (!response.isSuccess() || response.body().getResultCode() != 0 || response.body().getRows() == null) {
                        return;
                    } else {
                        final Version version = response.body().getRows();
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                                .setTitle("有新的版本")
                                .setMessage(version.getDescription())
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton("现在升级", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        downloadApk(version);
                                    }
                                });
                        // Only an optional upgrade gets a second button that simply closes the
                        // dialog; any other type offers just the upgrade button.
                        if (version.getTypeOfUpgrade().equals(Version.TypeOfUpgrade.optional)) {
                            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                        }
                        builder.show();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    MobclickAgent.reportError(MainActivity.this, t);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The chmod gives processes other than this app read access to the file in the private cache
     * directory, which the installer opened by the ACTION_VIEW intent needs; a failed exec is
     * printed and installation is still attempted.
     */
    private void installApk(File file) {

        String permission = "chmod 755 " + file.getAbsolutePath();
        try {
            Runtime.getRuntime().exec(permission);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Shows a non-cancelable progress dialog while the package downloads to isport.apk in the
     * cache directory; failure dismisses it and shows an error message, success dismisses it and
     * starts installation.
     */
    public void downloadApk(final Version version) {
        LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.version_loadapk, null);
        final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.down_pb);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(ll);
        builder.setTitle("版本更新进度提示");
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        final AsyncHttpClient client = new AsyncHttpClient();
        // Ensures the cache directory exists before the handler writes the file into it.
        getCacheDir().mkdirs();
        File file = new File(getCacheDir() + "/isport.apk");
        Log.d(TAG, "file => " + file.getAbsolutePath());
        client.get(version.getUrlDownload(), new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                Log.d(TAG, String.format("%d / %d / %s", bytesWritten, totalSize, version.getUrlDownload()));
                System.out.print("-=-=-=-=-" + version.getUrlDownload());
                // Max is reset on each callback to the total size, so the bar shows bytesWritten
                // out of totalSize; e.g. 2,500,000 of 10,000,000 bytes fills a quarter.
                pb.setMax((int) totalSize);
                pb.setProgress((int) bytesWritten);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Log.d(TAG, "onFailure");
                dialog.dismiss();
                TuSdk.messageHub().showError(MainActivity.this, "下载失败，请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                dialog.dismiss();
                installApk(file);
            }
        });

        // The dialog is shown once the request has been started; the handler callbacks are what
        // dismiss it.
        dialog.show();
    }
}

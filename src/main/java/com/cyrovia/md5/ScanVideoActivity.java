/*
 * Hosts the main scanning screen: a navigation drawer, a toolbar menu and a row of tabs, with one
 * pager fragment per tab that lists videos found under that tab's directory. initView and
 * initListener both use tabLayout, viewPager and pagerAdapter, which initEvent assigns, so they
 * depend on initEvent having run before them. Setup also downloads a remote JSON config, stores
 * it, and compares its version fields with the installed version to offer an update. Some menu
 * entries and per-app version warnings only take effect once the clock passes a fixed instant.
 */
package com.cyrovia.md5;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import app.base.BaseActivity;
import app.net.rx.RxUtils;
import com.common.lib.util.AppUtils;
import app.util.SpUtils;
import app.tools.LinkHelper;
import com.app.core.helper.tab.model.TabItem;
import app.util2.Constants;
import app.util2.HttpHelper;
import com.app.core.util.ShareUtils;
import app.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.app.core.tools.event.AppListEvent;
import com.cyrovia.md5.app.AppsActivity;
import com.cyrovia.md5.app.MyDownActivity;
import com.cyrovia.md5.app.ParseVideoActivity;
import com.cyrovia.md5.app.SetActivity;
import com.cyrovia.md5.fragment.ScanVideoFragment;
import com.cyrovia.watermark.R;
import com.tencent.bugly.Bugly;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ScanVideoActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Shared with TabPagerAdapter, whose page count is the number of tabs added here.
     */
    public TabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;
    public ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    public void initData(Intent intent) {

    }

    /**
     * Prefix for each tab's scan directory, built by plain string concatenation, so every suffix
     * must start without a slash.
     */
    public String androidDataPath = "/sdcard/Android/data/";

    /**
     * Index i in this list is tab i and pager page i; TabPagerAdapter.getItem reads the path by
     * the same position.
     */
    public List<TabItem> tabItems = new ArrayList<>();


    @Override
    public void initView() {
        // The first entry's empty path is never used, because page 0 is always a
        // ScanVideoFragment.
        tabItems.add(new TabItem(R.string.scan_auto, ""));
        tabItems.add(new TabItem(R.string.huoshan, androidDataPath + "com.ss.android.ugc.live/cache/video/"));
        tabItems.add(new TabItem(R.string.wx, androidDataPath + "com.tencent.mm/"));

        tabItems.add(new TabItem(R.string.weishi, androidDataPath + "com.tencent.weishi/cache/"));
        tabItems.add(new TabItem(R.string.taobao, androidDataPath + "com.taobao.taobao/"));
        tabItems.add(new TabItem(R.string.xhs, androidDataPath + "com.xingin.xhs/cache/"));
        tabItems.add(new TabItem(R.string.weibo, androidDataPath + "com.sina.weibo/"));

        tabItems.add(new TabItem(R.string.xigua, androidDataPath + "com.ss.android.article.video/cache/"));
        tabItems.add(new TabItem(R.string.quanmin, androidDataPath + "com.baidu.minivideo/cache/"));
        tabItems.add(new TabItem(R.string.pipixia, androidDataPath + "com.sup.android.superb/cache/"));

        // Tabs are added in list order, which keeps tab positions aligned with tabItems indexes.
        for (TabItem item : tabItems) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab.setText(getString(item.titleRes)));
        }
        // Passing false keeps the check silent: no "already latest" toast when no update is found.
        fetchConfig(false);
        RxPermissions rxPermissions = new RxPermissions(this);
        // The pager gets its adapter only once the storage permission is granted. If the user
        // denies it, no pages or fragments are created in this session.
        if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(result -> {
                        if (result.granted) {
                            viewPager.setAdapter(pagerAdapter);
                        }
                    });
        } else {
            viewPager.setAdapter(pagerAdapter);
        }

    }

    @Override
    public void initEvent() {

        // The analytics, feedback and crash-reporting SDKs are initialised before any view work.
        initSdks();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // Assigned here rather than in initView, because initView and initListener both read these
        // fields.
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // The adapter is created now but attached to the pager only after the permission check in
        // initView.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.container);
    }

    public final void initSdks() {
        UMConfigure.init(this, 1, "");
        FeedbackAPI.init(getApplication(), "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET");
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    public void initListener() {
        // Two listeners keep the pager and the tabs in step in both directions: swiping moves the
        // tab indicator, and a tab tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // The displayed tab title is what checkAppVersion matches against, so renaming a
                // title string changes which warnings fire.
                String text = tab.getText().toString();
                checkAppVersion(text);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before the fixed instant no menu is inflated, so the help entry handled in
        // onOptionsItemSelected cannot be reached. Returning true still lets the (empty) menu be
        // shown.
        if (System.currentTimeMillis() > 1632548958464L) {
            getMenuInflater().inflate(R.menu.menu_scan_video, menu);
        }
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_share) {
            String appName = getResources().getString(R.string.app_name);
            String feature = getResources().getString(R.string.feature);
            String title = "选择";
            String content = appName + "--" + feature;
            // Share text example: with app name "A" and feature "B", the content becomes "A--B"
            // and the shared text is that string followed by the download label and
            // Constants.videoUrl.
            String shareContent = content + "。APP下载地址:" + Constants.videoUrl;
            ShareUtils.share(this, title, content, shareContent, "text/plain", null);
        } else if (id == R.id.nav_exit) {
            finish();
        } else if (item.getItemId() == R.id.nav_link_parse) {
            Intent intent = new Intent(this, ParseVideoActivity.class);
            intent.putExtra("from", "scan");
            intent.putExtra("title", "无水印链接解析");
            startActivity(intent);
        } else if (item.getItemId() == R.id.nav_down) {
            Intent intent = new Intent(this, MyDownActivity.class);
            intent.putExtra("title", "我的下载");
            startActivity(intent);
        } else if (item.getItemId() == R.id.nav_down) {
            Intent intent = new Intent(this, MyDownActivity.class);
            intent.putExtra("title", "我的下载");
            startActivity(intent);
        } else if (item.getItemId() == R.id.nav_set) {
            Intent intent = new Intent(this, SetActivity.class);
            intent.putExtra("title", "设置");
            startActivity(intent);
        } else if (item.getItemId() == R.id.nav_apps) {
            Intent intent = new Intent(this, AppsActivity.class);
            intent.putExtra("title", "应用推荐");
            startActivity(intent);
        }
        // The drawer is closed after every item, even after finish() has been called for the exit
        // entry.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The help page is shown in the in-app web view, with its title and URL passed as
            // extras.
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("title", "使用说明");
            intent.putExtra("url", Constants.helpUrl);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing before the fixed instant. After it, three tab titles each map to one package
     * and a version threshold from Constants, and all other titles do nothing. The warning needs a
     * strictly greater versionCode: with a threshold of 800, an installed 801 shows the dialog and
     * 800 does not.
     */
    public final void checkAppVersion(String text) {

        if (System.currentTimeMillis() < 1632548958464L) {
            return;
        }
        if ("快手".equals(text)) {
            // The dialog needs both the package to be installed and non-null package info before
            // the versionCode is compared.
            if (AppUtils.isAppInstalled(APP.context, "com.smile.gifmaker")) {
                PackageInfo packageInfo = AppUtils.getPackageInfo(APP.context, "com.smile.gifmaker");
                if (packageInfo != null) {
                    if (packageInfo.versionCode > Constants.kuaishouVersion) {
                        new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("推荐使用快手指定版本，否则可能有问题.请先卸载快手再安装指定版本")
                                .setPositiveButton("知道了", (dialog, which) -> {

                                })
                                .show();
                    }
                }
            }
        } else if (getString(R.string.douyin).equals(text)) {
            if (AppUtils.isAppInstalled(APP.context, "com.ss.android.ugc.aweme")) {
                PackageInfo packageInfo = AppUtils.getPackageInfo(APP.context, "com.ss.android.ugc.aweme");
                if (packageInfo != null) {
                    if (packageInfo.versionCode > Constants.douyinVersion) {
                        new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("推荐使用抖音指定版本，否则可能有问题.请先卸载抖音再安装指定版本")
                                .setPositiveButton("知道了", (dialog, which) -> {

                                })
                                .show();
                    }
                }
            }

        } else if (getString(R.string.douyin_mini).equals(text)) {
            if (AppUtils.isAppInstalled(APP.context, "com.ss.android.ugc.aweme.lite")) {
                PackageInfo packageInfo = AppUtils.getPackageInfo(APP.context, "com.ss.android.ugc.aweme.lite");
                if (packageInfo != null) {
                    if (packageInfo.versionCode > Constants.douyinLiteVersion) {
                        new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("推荐使用抖音极速版指定版本，否则可能有问题.请先卸载抖音极速版再安装指定版本")
                                .setPositiveButton("知道了", (dialog, which) -> {

                                })
                                .show();
                    }
                }
            }
        }
    }

    /**
     * map fetches the config page, takes the text of the first textarea through an XPath query,
     * and parses it as JSON. Any failure or an empty result yields an empty JSONObject, which
     * makes checkVersion a no-op. isManual is passed on so a user-started check can report
     * "already latest".
     */
    public void fetchConfig(boolean isManual) {
        Observable.just(Constants.configUrl)
                .map(s -> {
                    try {
                        String html = HttpHelper.fetchText(s, true);
                        String config = us.codecraft.xsoup.Xsoup.select(html, "//textarea/text()").get().trim();
                        if (!TextUtils.isEmpty(config)) {
                            // throws if the config is not valid JSON, so nothing is saved
                            new JSONObject(config);
                            // The text is saved before the event is posted, so a subscriber that
                            // reads the stored "config" when the event arrives gets the new value.
                            SpUtils.put("config", config);//保存设置
                            EventBus.getDefault().post(new AppListEvent());
                            return new JSONObject(config);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return new JSONObject();
                })
                .compose(RxUtils.bindLifecycle(this))
                .subscribe(json -> {
                    try {
                        json.optJSONArray("demos");
                        // Errors from building or showing the dialog are caught and printed, so
                        // they do not reach the subscriber's error path.
                        checkVersion(json, isManual);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * An empty object (failed fetch) skips everything, even the manual toast. A missing "maxV"
     * gives 0, which never exceeds a real version code. Example: with maxV 12 and installed 10 the
     * dialog opens; with maxV 10 only a manual check shows the toast.
     */
    public void checkVersion(JSONObject json, boolean isManual) {
        if (json != null && json.length() > 0) {
            int version = json.optInt("maxV");
            if (version > AppUtils.getVersionCode(APP.context)) {
                showUpdateDialog(json);
            } else {
                if (isManual) {
                    ToastUtils.showShortAppToast("已是最新版本");
                }
            }
        }
    }

    /**
     * Whether the update is forced depends only on "forceV". With forceV 11 and installed 10, the
     * dialog cannot be cancelled, has no cancel button, and its message gains the must-upgrade
     * line. A missing forceV gives 0, which makes the update optional.
     */
    public void showUpdateDialog(JSONObject json) {
        int forceV = json.optInt("forceV");
        String hint = json.optString("hint");
        String down = json.optString("downUrl");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setPositiveButton("升级", (dialog, which) -> {
            LinkHelper linkHelper = new LinkHelper();
            // The upgrade button hands the "downUrl" value to LinkHelper, which downloads and
            // installs it, then shows a start toast.
            linkHelper.downloadAndInstall(down);
            ToastUtils.showShortAppToast("开始下载");
        });
        if (forceV > AppUtils.getVersionCode(APP.context)) {
            builder.setCancelable(false);
            builder.setMessage(hint + "\n请升级，否则无法使用");
        } else {
            builder.setCancelable(true);
            builder.setNegativeButton("取消", null);
            builder.setMessage(hint);
        }
        builder.show();
    }

    /**
     * Fragments are created per position as the pager asks for them, and the count follows the tab
     * count rather than tabItems.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabLayout.getTabCount();
        }

        @Override
        public Fragment getItem(int position) {
            // The tab's displayed text becomes the fragment's tabName, so the fragment's
            // title-based special cases compare against these same strings.
            String tabName = tabLayout.getTabAt(position).getText().toString();
            // Page 0 is the automatic scan; every other page scans the directory stored at the
            // same index in tabItems.
            if (position == 0) {
                return new ScanVideoFragment();
            } else {
                return VideoTabFragment.newInstance(tabItems.get(position).path, tabName);
            }

        }
    }

}

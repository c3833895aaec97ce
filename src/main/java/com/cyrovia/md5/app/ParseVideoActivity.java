/*
 * Takes a link typed or pasted into linkInput, checks it, and hands it to a ParseVideoFragment
 * dialog whose callback returns the video URLs it found. One result opens a dialog offering open
 * or copy, while several open a list where a tap does both. onActivityResult for
 * REQUEST_VIDEO_REVIEW is a separate path that shows the title, cover image and video link taken
 * from the returned intent. The paste button pulls the first http or https URL out of the
 * clipboard text.
 */
package com.cyrovia.md5.app;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import app.base.BaseAppActivity;
import app.tools.DonateDialog;
import app.util2.Constants;
import app.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.cyrovia.md5.APP;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.fragment.ParseVideoFragment;
import com.cyrovia.watermark.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseVideoActivity extends BaseAppActivity implements View.OnClickListener {


    public EditText linkInput;

    /**
     * url is final so both button lambdas use the same value; the neutral button just closes the
     * dialog.
     */
    public final void showResultDialog(final String url) {
        AlertDialog.Builder ab = new AlertDialog.Builder(this).setTitle("解析结果").setMessage("解析出的视频链接为\n" + url).setPositiveButton("打开", (dialog, which) -> openInBrowser(url)).setNeutralButton("取消", null).setNegativeButton(
                "复制", (dialog, which) -> copyToClipboard(url));

        ab.show();
    }


    /**
     * onClick fills %s with a video id, so for id v0a1 the result ends in
     * video_id=v0a1&line=0&watermark=0&app_id=1112.
     */
    public String playbackUrlFormat = "http://hotsoon.snssdk.com/hotsoon/item/video/_playback/?video_id=%s&line=0&watermark=0&app_id=1112";


    public final void pasteFromClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            // Only the first clip item is read; an empty clipboard or a non-text item throws here
            // and ends in the catch, which shows a toast instead.
            String paste = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            Pattern p = Pattern.compile("https?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
            Matcher m = p.matcher(paste);
            String url = paste;
            if (m.find()) {
                url = m.group();
            }
            linkInput.setText(url);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(getApplicationContext(), "无法粘贴");
        }

    }

    /**
     * Request code compared in onActivityResult; results with any other code go only to super.
     */
    public static final int REQUEST_VIDEO_REVIEW = 201;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO_REVIEW) {
            if (resultCode == RESULT_OK) {
                // Each extra may be null; showVideoInfo leaves a null title or image as the layout
                // shows it.
                String title = data.getStringExtra("title");
                String imgUrl = data.getStringExtra("imgUrl");
                String videoUrl = data.getStringExtra("videoUrl");
                showVideoInfo(title, imgUrl, videoUrl);
            } else {
                ToastUtils.showShortAppToast("解析失败,再试一次");
            }
        }

    }


    @Override
    public void onClick(View v) {
        // parseBtn calls onClick directly without the permission step, so the same checks are
        // needed here: only non-empty text starting with "http" goes on.
        String url = linkInput.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(getApplicationContext(), "客官，请粘贴或输入一个包含视频的网页链接");
            return;
        }
        if (!url.startsWith("http")) {
            ToastUtils.showShortToast(getApplicationContext(), "客官，链接不合法哦");
            return;
        }
        parsedUrls.clear();

        // Recorded once per attempt that passed validation, before parsing starts.
        MobclickAgent.onEvent(getApplicationContext(), "parse_video");

        // The fragment gets the link under the argument key "url"; its callback receives the found
        // URLs and a title.
        ParseVideoFragment pvf = new ParseVideoFragment();
        Bundle b = new Bundle();
        b.putString("url", url);
        pvf.setArguments(b);
        pvf.setParseCallback((strings, title) -> {
            // The parse dialog is dismissed before either branch, so it never stays open under the
            // result dialog or toast.
            pvf.dismiss();
            if (strings.size() > 0) {

                // Only a single result containing the checked host is rewritten. Its video_id
                // value (word characters up to the next & or end) replaces the list's only entry
                // via playbackUrlFormat; for "...?video_id=v0a1&x=2" the id is v0a1. With no
                // video_id the original URL stays.
                if (strings.size() == 1) {
                    String firstUrl = strings.get(0);
                    if (firstUrl.contains("huoshan.com")) {

                        String id = "";
                        Matcher m = Pattern.compile("video_id=(\\w+)").matcher(firstUrl);
                        if (m.find()) {
                            id = m.group(1);
                        }
                        if (!TextUtils.isEmpty(id)) {
                            strings.clear();
                            strings.add(String.format(playbackUrlFormat, id));
                        }


                    }
                }
                // The list here is never empty, so showParsedLinks takes its one-link or many-link
                // branch.
                showParsedLinks(strings);

            } else {
                ToastUtils.showShortAppToast("解析失败");
            }
        });
        pvf.show(getSupportFragmentManager(), "parse_video");


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parser_video_from_scan);
        // This button skips the storage request and runs onClick straight away.
        findViewById(R.id.parseBtn).setOnClickListener(this);

        // Storage access is requested on every tap. Parsing runs only when the result's granted is true;
        // otherwise a toast asks for the permission.
        findViewById(R.id.parseWebBtn).setOnClickListener(view -> {
            RxPermissions permissionHelper = new RxPermissions(ParseVideoActivity.this);
            permissionHelper.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
                if (permission.granted) {
                    parseLink(view);
                    return;
                }
                ToastUtils.showLongToast("请授予存储权限");
            });

        });

        // The listeners read linkInput only when tapped, and by then it has been assigned below.
        findViewById(R.id.pasteBtn).setOnClickListener(v -> pasteFromClipboard());

        linkInput = (EditText) findViewById(R.id.linkEt);
    }


    /**
     * Runs only after the storage permission is granted; it repeats onClick's checks with its own
     * empty-field message, then delegates to onClick.
     */
    public final void parseLink(View v) {
        String url = linkInput.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(getApplicationContext(), "客官，请粘贴或输入链接");
            return;
        }
        if (!url.startsWith("http")) {
            ToastUtils.showShortToast(getApplicationContext(), "客官，链接不合法哦");
            return;
        }
        onClick(v);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_record_intro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // The intro item opens WebviewActivity on Constants.INTRO_URL; every other item is left to
        // super.
        if (item.getItemId() == R.id.action_intro) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("title", "解析视频说明");
            intent.putExtra("url", Constants.INTRO_URL);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void copyToClipboard(String url) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clipboard's primary clip with plain text labelled video_url, then confirms
        // with a long toast.
        ClipData clip = ClipData.newPlainText("video_url", url);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(APP.context, "链接已复制", Toast.LENGTH_LONG).show();
    }

    public ArrayList<String> parsedUrls = new ArrayList<>();


    public final void openInBrowser(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Aims at the stock browser by explicit class; where that activity does not exist
            // startActivity throws and the catch below offers a chooser instead, and a chooser
            // failure is only logged.
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            startActivity(intent);
        } catch (Exception e) {
            // Fall back to letting the user pick an app
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(intent, "打开方式"));

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * With zero URLs it shows a toast, with one it uses showResultDialog, and with two or more it
     * builds a plain list where tapping entry which opens that URL and also copies it.
     */
    public final void showParsedLinks(final ArrayList<String> urls) {
        if (urls.size() == 0) {
            ToastUtils.showShortToast(getApplicationContext(), "获取链接失败");
            return;
        }
        if (urls.size() == 1) {
            showResultDialog(urls.get(0));
            return;
        }
        AlertDialog.Builder ab = new AlertDialog.Builder(this).setTitle("解析结果").setItems(urls.toArray(new String[urls.size()]), (dialog, which) -> {
            openInBrowser(urls.get(which));
            copyToClipboard(urls.get(which));
        });

        ab.show();
    }


    public final void showVideoInfo(String title, String imgUrl, String videoUrl) {


        // Inflated without a parent because it becomes the dialog's content view.
        View v = getLayoutInflater().inflate(R.layout.layout_parse_rs, null);

        TextView titleTv = (TextView) v.findViewById(R.id.titleTv);
        if (title != null) {
            titleTv.setText("标题:" + title);

        }


        ImageView iconIv = (ImageView) v.findViewById(R.id.imgIv);
        if (imgUrl != null) {

            Glide.with(getApplicationContext()).load(imgUrl).into(iconIv);
        }


        // The positive button sends videoUrl to whichever app handles ACTION_VIEW for it.
        AlertDialog.Builder builder = new AlertDialog.Builder(ParseVideoActivity.this).setTitle("解析结果").setView(v).setPositiveButton("查看视频",
                (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(videoUrl));
                    startActivity(intent);
                }).setNeutralButton("取消", null);
        // Called before builder.show(), because the dialog is created from the builder at that
        // moment.
        new DonateDialog().setupDonateButton(builder, this);
        AlertDialog ad = builder.show();
        // Outside taps no longer close it, but back still can, since setCancelable is left
        // unchanged.
        ad.setCanceledOnTouchOutside(false);
    }

}

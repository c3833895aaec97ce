/*
 * Holds three UI helpers: one turns a TextView's URL links into spans that open a fixed web page,
 * one downloads an APK on a background thread, and one launches the system installer for it.
 * makeLinksClickable puts a WebLinkSpan over the range of each URLSpan, and every such span opens
 * WebviewActivity with Constants.webUrl, not the link's own URL. downloadAndInstall saves the file
 * under the external cache directory through HttpHelper, then on the main thread passes a
 * non-empty result to installApk, which builds a content or file URI depending on the Android
 * version.
 */
package app.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import app.net.BaseObserver;
import app.util2.Constants;
import app.util2.HttpHelper;
import app.util.ToastUtils;

import com.cyrovia.md5.APP;
import com.cyrovia.md5.WebviewActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class LinkHelper {

    /**
     * Only text that is already Spannable is changed; plain text gets the movement method but no
     * spans.
     */
    public void makeLinksClickable(TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence currentText = textView.getText();
        if (currentText instanceof Spannable) {
            int end = currentText.length();
            Spannable spannable = (Spannable) textView.getText();
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
            // The copy lets the old spans' positions still be read from spannable after the copy's
            // own spans are cleared, which also drops any other styling.
            SpannableStringBuilder style = new SpannableStringBuilder(currentText);
            style.clearSpans();//should clear old spans
            for (URLSpan urlSpan : urlSpans) {
                WebLinkSpan webLinkSpan = new WebLinkSpan();
                // Each new span covers exactly the old link's range; EXCLUSIVE_EXCLUSIVE keeps it
                // from growing when text is inserted at either edge.
                style.setSpan(webLinkSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }

    /**
     * Inner class, so each instance holds a reference to the enclosing LinkHelper; drawing keeps
     * the default link style but removes the underline.
     */
    public class WebLinkSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false); // set to false to remove underline
        }

        @Override
        public void onClick(View widget) {
            // Started from the application context, which has no task of its own, so
            // FLAG_ACTIVITY_NEW_TASK is required; the clicked link's own URL is not used.
            Intent intent = new Intent(APP.context, WebviewActivity.class);
            intent.putExtra("url", Constants.webUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            APP.context.startActivity(intent);
        }
    }

    /**
     * The subscription is not stored or bound to a lifecycle, so the download runs until it
     * finishes or fails.
     */
    public void downloadAndInstall(String url) {
        Observable.just(url)
                .map(new Function<String, File>() {
                    @Override
                    public File apply(String url) throws Exception {
                        try {
                            // The name comes from the URL's hash, so a hash of -42 gives 42.apk
                            // and the same URL always maps to the same name; getExternalCacheDir
                            // can return null when external storage is unavailable, and the
                            // resulting exception ends the stream with an error.
                            return HttpHelper.downloadFile(url, APP.context.getExternalCacheDir().getPath(), Math.abs(url.hashCode()) + ".apk");
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw e;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<File>(null) {
                    @Override
                    public void onSuccess(File apkFile) {
                        // A null or zero-length file is dropped silently, with neither a toast nor
                        // an install.
                        if (apkFile != null && apkFile.length() > 0) {
                            installApk(APP.context, apkFile);
                        }
                    }

                    @Override
                    public void showError(String code, String error, boolean isNetworkError) {
                        ToastUtils.showLongToast("下载失败");
                    }
                });
    }

    /**
     * Static and independent of the download; any failure, such as no app handling the intent, is
     * printed and swallowed.
     */
    public static void installApk(Context context, File file) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                Uri apkUri = FileProvider.getUriForFile(context, APP.context.getPackageName() + ".fileprovider", file);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                // Older versions accept a plain file URI.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

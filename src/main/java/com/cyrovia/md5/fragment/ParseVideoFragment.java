package com.cyrovia.md5.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.util2.HttpHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Shows a spinner while the page at argument "url" is loaded and searched for video links. The
 * links (empty when the page fails to load) and the page title go to the callback on the main
 * thread.
 */
public class ParseVideoFragment extends DialogFragment {

    public interface ParseCallback {
        void onParsed(ArrayList<String> urls, String title);
    }

    /**
     * http(s) addresses whose path ends in .mp4 or .m3u8, with an optional query.
     */
    public static final Pattern VIDEO_URL = Pattern.compile(
            "https?://[^\\s\"'<>\\\\]+?\\.(?:mp4|m3u8)(?:\\?[^\\s\"'<>\\\\]*)?(?![\\w./-])",
            Pattern.CASE_INSENSITIVE);

    public ParseCallback parseCallback;
    public Disposable disposable;

    public void setParseCallback(ParseCallback callback) {
        parseCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        String url = getArguments() == null ? null : getArguments().getString("url");
        disposable = Observable.fromCallable(() -> parsePage(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (parseCallback != null) {
                        parseCallback.onParsed(result.first, result.second);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProgressBar progressBar = new ProgressBar(getContext());
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        return progressBar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static Pair<ArrayList<String>, String> parsePage(String url) {
        String html;
        try {
            html = HttpHelper.fetchText(url, false);
        } catch (Exception e) {
            e.printStackTrace();
            return new Pair<>(new ArrayList<>(), "");
        }
        Document doc = Jsoup.parse(html, url);
        LinkedHashSet<String> links = new LinkedHashSet<>();
        for (Element element : doc.select("video[src], source[src]")) {
            // blob: and data: sources only exist inside the page
            String src = element.absUrl("src");
            if (src.startsWith("http")) {
                links.add(src);
            }
        }
        // addresses in scripts are often JSON-escaped ("https:\/\/...") or HTML-escaped (&amp;)
        String text = html.replace("\\/", "/").replace("&amp;", "&");
        Matcher m = VIDEO_URL.matcher(text);
        while (m.find()) {
            links.add(m.group());
        }
        return new Pair<>(new ArrayList<>(links), doc.title());
    }
}

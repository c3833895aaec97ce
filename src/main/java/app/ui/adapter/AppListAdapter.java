package app.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import c.b.a.c.a.a_2;
import c.b.a.c.a.c_2;

import com.cyrovia.watermark.R;

import java.util.List;

import org.json.JSONObject;

public class AppListAdapter extends a_2<JSONObject, c_2> {
    public AppListAdapter(int layoutResId, @Nullable List<JSONObject> data) {
        super(layoutResId, data);
    }

    @Override
    public void a(c_2 helper, JSONObject item) {
        ImageView img = (ImageView) helper.a(R.id.icon);
        Button down = (Button) helper.a(R.id.downBtn);
        TextView size = (TextView) helper.a(R.id.sizeTv);
        helper.a(R.id.nameTv, item.optString("name"));
        helper.a(new int[]{R.id.downBtn});
        helper.a(R.id.sizeTv, item.optString("size"));
        helper.a(R.id.tagTv, item.optString("tag"));
        // Only the presence of the size key matters here. An item whose size is empty still shows
        // the download button and size text.
        if (!item.has("size")) {
            down.setVisibility(View.GONE);
            size.setVisibility(View.GONE);
        } else {
            down.setVisibility(View.VISIBLE);
            size.setVisibility(View.VISIBLE);
        }
        String thumb = item.optString("thumb");
        // optString returns an empty string for a missing key, so a missing thumb and an empty one
        // both hide the image.
        if (TextUtils.isEmpty(thumb)) {
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
            DrawableTypeRequest request = Glide.with(w).load(thumb);
            request.centerCrop();
            request.into(img);
        }
    }
}

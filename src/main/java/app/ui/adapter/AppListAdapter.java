/*
 * Binds JSON objects into list rows: name, size and tag text, a download button whose clicks go to
 * the adapter's child-click listener, and a thumbnail loaded by Glide. Rows without a size key
 * hide both the size text and the button. Rows with an empty or missing thumb hide the image.
 */
package app.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.cyrovia.watermark.R;

import java.util.List;

import org.json.JSONObject;

public class AppListAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    public AppListAdapter(int layoutResId, @Nullable List<JSONObject> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, JSONObject item) {
        ImageView img = (ImageView) helper.getView(R.id.icon);
        Button down = (Button) helper.getView(R.id.downBtn);
        TextView size = (TextView) helper.getView(R.id.sizeTv);
        // optString returns an empty string for missing keys, so these rows show blank text
        // instead of failing.
        helper.setText(R.id.nameTv, item.optString("name"));
        helper.addOnClickListener(R.id.downBtn);
        helper.setText(R.id.sizeTv, item.optString("size"));
        helper.setText(R.id.tagTv, item.optString("tag"));
        // Visibility is set in both branches because recycled row views keep the state of the item
        // they showed last.
        if (!item.has("size")) {
            down.setVisibility(View.GONE);
            size.setVisibility(View.GONE);
        } else {
            down.setVisibility(View.VISIBLE);
            size.setVisibility(View.VISIBLE);
        }
        String thumb = item.optString("thumb");
        // This covers both a missing and an empty thumb, since optString yields an empty string in
        // either case.
        if (TextUtils.isEmpty(thumb)) {
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
            // centerCrop scales the image to fill the view and crops the overflow.
            DrawableTypeRequest request = Glide.with(mContext).load(thumb);
            request.centerCrop();
            request.into(img);
        }
    }
}

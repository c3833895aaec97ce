/*
 * Binds local files into rows showing size, last-modified time and a Glide-loaded preview, with a
 * placeholder until the image arrives. The type passed at construction picks the naming. For the
 * one matched type, the real file name shows and the download button is hidden. Otherwise the row
 * shows the absolute hash code of the name.
 */
package app.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.FileSaver;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.cyrovia.watermark.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FileAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    /**
     * SimpleDateFormat is not thread-safe; this instance is only used from convert on the binding
     * thread, with the default locale and time zone.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public String type;


    public FileAdapter(int layoutResId, @Nullable List<File> data, String type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    public void convert(BaseViewHolder helper, File item) {
        ImageView img = (ImageView) helper.getView(R.id.img);
        View down = helper.getView(R.id.downBtn);
        TextView name = (TextView) helper.getView(R.id.nameTv);
        helper.addOnClickListener(R.id.downBtn);
        helper.setText(R.id.sizeTv, FileSaver.formatSize(item.length()));
        helper.setText(R.id.timeTv, dateFormat.format(new Date(item.lastModified())));
        if ("下载".equals(type)) {
            down.setVisibility(View.GONE);
            name.setText(item.getName());
        } else {
            // Example: a name whose hashCode is -42 shows as 42; Math.abs(Integer.MIN_VALUE) stays
            // negative.
            name.setText(Math.abs(item.getName().hashCode()) + "");
        }
        DrawableTypeRequest request = Glide.with(mContext).load(item);
        request.placeholder(R.mipmap.default_img);
        request.centerCrop();
        request.into(img);
    }

    /**
     * Returns the adapter's backing list itself, not a copy, so changes to it alter the rows once
     * the adapter is notified.
     */
    public List<File> getFiles() {
        return data;
    }
}

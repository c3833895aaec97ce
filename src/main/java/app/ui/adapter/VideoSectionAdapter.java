/*
 * Renders a sectioned list of MySection items. Header entries show a type name. Ordinary entries
 * show a video file with its size, last-modified time, hashed name and a Glide thumbnail.
 * BaseSectionQuickAdapter calls convertHead for headers and convert for rows, and these forward to
 * convertHeader and convertItem respectively.
 */
package app.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import app.util2.FileSaver;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.cyrovia.md5.model.dao.entity.MySection;
import com.cyrovia.watermark.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoSectionAdapter extends BaseSectionQuickAdapter {
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public VideoSectionAdapter(List<MySection> data) {
        // The first layout is used for ordinary rows and the second for section headers, following
        // BaseSectionQuickAdapter's constructor order.
        super(R.layout.item_video, R.layout.item_scan_video_more, data);
    }

    /**
     * Rows and section headers arrive through separate hooks, and both cast to MySection, so
     * any other item type throws ClassCastException.
     */
    @Override
    public void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (MySection) item);
    }

    public void convertHeader(BaseViewHolder helper, MySection item) {
        helper.setText(R.id.typeNameTv, item.header);
    }

    @Override
    public void convertHead(BaseViewHolder helper, SectionEntity item) {
        convertHeader(helper, (MySection) item);
    }

    public void convertItem(BaseViewHolder helper, MySection item) {
        // t carries the row's File; a null t throws NullPointerException at file.length().
        File file = item.t;
        ImageView img = (ImageView) helper.getView(R.id.img);
        TextView nameTv = (TextView) helper.getView(R.id.nameTv);
        helper.addOnClickListener(R.id.downBtn);
        helper.setText(R.id.sizeTv, FileSaver.formatSize(file.length()));
        helper.setText(R.id.timeTv, dateFormat.format(new Date(file.lastModified())));
        // Same naming as FileAdapter's non-matching case: a name whose hashCode is -7 displays as
        // 7.
        nameTv.setText(Math.abs(file.getName().hashCode()) + "");

        DrawableTypeRequest request = Glide.with(mContext).load(file);
        request.placeholder(R.mipmap.default_img);
        request.centerCrop();
        request.into(img);
    }
}

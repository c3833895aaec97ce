package app.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import app.util2.FileSaver;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import c.b.a.c.a.b_2;
import c.b.a.c.a.c_2;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.cyrovia.md5.model.dao.entity.MySection;
import com.cyrovia.watermark.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoSectionAdapter extends b_2 {
    /**
     * SimpleDateFormat is not thread-safe, and this one instance is shared by every binding of the
     * adapter.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public VideoSectionAdapter(List<MySection> data) {
        super(R.layout.item_video, R.layout.item_scan_video_more, data);
    }

    /**
     * Rows and section headers arrive through separate overloads, and both cast to MySection, so
     * any other item type throws ClassCastException.
     */
    @Override
    public void a(c_2 helper, Object item) {
        convertItem(helper, (MySection) item);
    }

    public void convertHeader(c_2 helper, MySection item) {
        helper.a(R.id.typeNameTv, item.header);
    }

    @Override
    public void a(c_2 helper, SectionEntity item) {
        convertHeader(helper, (MySection) item);
    }

    public void convertItem(c_2 helper, MySection item) {
        File file = item.t;
        ImageView img = (ImageView) helper.a(R.id.img);
        TextView nameTv = (TextView) helper.a(R.id.nameTv);
        helper.a(new int[]{R.id.downBtn});
        helper.a(R.id.sizeTv, FileSaver.a(file.length()));
        helper.a(R.id.timeTv, dateFormat.format(new Date(file.lastModified())));
        // Shows the absolute hash of the file name, not the name itself.
        // Math.abs(Integer.MIN_VALUE) stays negative.
        nameTv.setText(Math.abs(file.getName().hashCode()) + "");

        DrawableTypeRequest request = Glide.with(w).load(file);
        request.placeholder(R.mipmap.default_img);
        request.centerCrop();
        request.into(img);
    }
}

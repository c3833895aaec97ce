package app.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.FileSaver;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import c.b.a.c.a.a_2;
import c.b.a.c.a.c_2;

import com.cyrovia.watermark.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FileAdapter extends a_2<File, c_2> {
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public String type;


    public FileAdapter(int layoutResId, @Nullable List<File> data, String type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    public void a(c_2 helper, File item) {
        ImageView img = (ImageView) helper.a(R.id.img);
        View down = helper.a(R.id.downBtn);
        TextView name = (TextView) helper.a(R.id.nameTv);
        helper.a(new int[]{R.id.downBtn});
        helper.a(R.id.sizeTv, FileSaver.a(item.length()));
        helper.a(R.id.timeTv, dateFormat.format(new Date(item.lastModified())));
        // Only the "下载" type hides the download button and shows the real file name. Any other
        // type, including null, shows the absolute hash of the name.
        if ("下载".equals(type)) {
            down.setVisibility(View.GONE);
            name.setText(item.getName());
        } else {
            name.setText(Math.abs(item.getName().hashCode()) + "");
        }
        DrawableTypeRequest request = Glide.with(w).load(item);
        request.placeholder(R.mipmap.default_img);
        request.centerCrop();
        request.into(img);
    }

    public List<File> getFiles() {
        return data;
    }
}

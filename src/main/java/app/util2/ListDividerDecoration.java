/*
 * Decides for each child whether it is a section header by asking the adapter for the item at the
 * child's position. Headers get zero offsets and no divider, while other rows keep the inherited
 * spacing. Vertical lists draw their own dividers at the bottom of each non-header child, using
 * the theme's listDivider drawable or one set later. Other orientations fall back to the inherited
 * drawing.
 */
package app.util2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.ui.adapter.VideoSectionAdapter;

import com.cyrovia.md5.model.dao.entity.MySection;

/**
 * A divider under each row except the section headers of the adapter.
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public VideoSectionAdapter adapter;
    public int orientation;
    public Drawable divider;
    /**
     * Reused on every draw pass to receive each child's decorated bounds, so no Rect is allocated
     * per row.
     */
    public final Rect bounds = new Rect();

    public ListDividerDecoration(Context context, int orientation, VideoSectionAdapter adapter) {
        super(context, orientation);
        this.orientation = orientation;
        this.adapter = adapter;
        // Keeps its own reference to the theme's list divider so onDraw can size and draw it.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
        // Keeps the local reference in step with the superclass so onDraw draws the new drawable.
        divider = drawable;
    }

    public boolean isHeader(int position) {
        // Items that are not MySection count as ordinary rows and get a divider.
        Object item = adapter.getItem(position);
        return item instanceof MySection && ((MySection) item).isHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isHeader(parent.getChildAdapterPosition(view))) {
            outRect.set(0, 0, 0, 0);
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation != VERTICAL) {
            super.onDraw(c, parent, state);
            return;
        }
        if (divider == null || parent.getLayoutManager() == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isHeader(parent.getChildAdapterPosition(child))) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Adding the translation makes the divider follow a row while it animates. The divider
            // sits inside the bottom edge: with a bottom of 300 and a 2px divider it fills 298 to
            // 300.
            int bottom = bounds.bottom + Math.round(child.getTranslationY());
            divider.setBounds(left, bottom - divider.getIntrinsicHeight(), right, bottom);
            divider.draw(c);
        }
    }
}

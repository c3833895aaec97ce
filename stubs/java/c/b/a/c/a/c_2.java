// Stand-in for the view holder of the list-adapter library (BaseRecyclerViewAdapterHelper), written from its callers.
package c.b.a.c.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class c_2 extends RecyclerView.ViewHolder {
    public final SparseArray<View> views = new SparseArray<>();
    public a_2 adapter;

    public c_2(View view) {
        super(view);
    }

    /** Finds a view of the row by id (kept once found). */
    public View a(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    /** Sets the text of a TextView of the row. */
    public c_2 a(int id, CharSequence text) {
        ((TextView) a(id)).setText(text);
        return this;
    }

    /** Makes these child views report their clicks to the adapter's child-click listener. */
    public c_2 a(int[] ids) {
        for (int id : ids) {
            View view = a(id);
            if (view == null) {
                continue;
            }
            view.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (adapter != null && adapter.onItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
                    adapter.onItemChildClickListener.onItemChildClick(adapter, v, position);
                }
            });
        }
        return this;
    }
}

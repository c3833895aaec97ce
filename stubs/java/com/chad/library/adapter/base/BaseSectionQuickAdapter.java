// Stand-in for the sectioned adapter of the list-adapter library (BaseRecyclerViewAdapterHelper), written from its callers.
package com.chad.library.adapter.base;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

public abstract class BaseSectionQuickAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    public static final int SECTION_HEADER_VIEW = 0x444;

    public int sectionHeadResId;

    public BaseSectionQuickAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, data);
        this.sectionHeadResId = sectionHeadResId;
    }

    /** Binds a section header to its row. */
    public abstract void convertHead(VH helper, SectionEntity item);

    public static boolean isHeader(Object item) {
        return item instanceof SectionEntity && ((SectionEntity) item).isHeader;
    }

    @Override
    public int itemViewType(int position) {
        // Items that are not a SectionEntity count as plain rows here, whereas the library's
        // sectioned adapter bounds its item type to SectionEntity.
        return isHeader(data.get(position)) ? SECTION_HEADER_VIEW : super.itemViewType(position);
    }

    @Override
    public int layoutFor(int viewType) {
        return viewType == SECTION_HEADER_VIEW ? sectionHeadResId : super.layoutFor(viewType);
    }

    @Override
    public void bind(VH helper, T item) {
        if (isHeader(item)) {
            convertHead(helper, (SectionEntity) item);
        } else {
            convert(helper, item);
        }
    }
}

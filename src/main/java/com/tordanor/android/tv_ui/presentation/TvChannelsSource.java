package com.tordanor.android.tv_ui.presentation;

import com.tordanor.android.base_core.domain.tv_core.ChannelItem;

import java.util.List;

/**
 * The channels of one category as the TV screens page them: pageSize channels a page (one screen
 * of the stb list, one step of its page indicator). specialId is the category's type id.
 */
public final class TvChannelsSource {
    private final List<ChannelItem> dataList;
    private final int pageSize;
    private final int specialId;

    public TvChannelsSource(List<ChannelItem> dataList, int pageSize, int specialId) {
        this.dataList = dataList;
        this.pageSize = Math.max(1, pageSize);
        this.specialId = specialId;
    }

    public List<ChannelItem> getDataList() { return dataList; }

    public int getPageSize() { return pageSize; }

    public int specialId() { return specialId; }

    public boolean isEmpty() { return dataList.isEmpty(); }

    /** Tells two sources apart for the grids: category and size. */
    public String getIdentityKey() { return specialId + ":" + dataList.size(); }

    /** The whole list is loaded at once, so there is never a page to fetch. */
    public void loadPageIfNeed(int index) { }

    public int pageCount() { return (dataList.size() + pageSize - 1) / pageSize; }

    public int pageOf(int index) { return index / pageSize; }
}

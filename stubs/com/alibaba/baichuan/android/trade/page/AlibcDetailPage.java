// Stands in for Baichuan's AlibcDetailPage: a Taobao item page by item id.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage {
    private final String mItemId;

    public AlibcDetailPage(String itemId) {
        mItemId = itemId;
    }

    @Override
    public String toString() {
        return "item " + mItemId;
    }
}

// Stands in for Baichuan's AlibcTradeResult: says which shop page was opened.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
    private final String mPage;

    public AlibcTradeResult(String page) {
        mPage = page;
    }

    @Override
    public String toString() {
        return "opened " + mPage;
    }
}

// Stands in for Baichuan's AlibcShowParams: how a shop page is shown.
package com.alibaba.baichuan.android.trade.model;

import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;

public class AlibcShowParams {
    private final OpenType mOpenType;
    private String mBackUrl;
    private AlibcFailModeType mFailMode;

    public AlibcShowParams(OpenType openType) {
        mOpenType = openType;
    }

    public void setBackUrl(String backUrl) {
        mBackUrl = backUrl;
    }

    public void setNativeOpenFailedMode(AlibcFailModeType failMode) {
        mFailMode = failMode;
    }

    @Override
    public String toString() {
        return mOpenType + " back=" + mBackUrl + " fail=" + mFailMode;
    }
}

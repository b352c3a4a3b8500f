// Stands in for Baichuan's AlibcTaokeParams: the affiliate ids sent with a shop page.
package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

public class AlibcTaokeParams {
    private String pid;
    public String adzoneid;
    public Map<String, String> extraParams;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setAdzoneid(String adzoneid) {
        this.adzoneid = adzoneid;
    }

    @Override
    public String toString() {
        return "pid=" + pid + " adzoneid=" + adzoneid + " " + extraParams;
    }
}

// Stands in for Baichuan's AlibcFailModeType: what to do when the native page fails.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpH5
}

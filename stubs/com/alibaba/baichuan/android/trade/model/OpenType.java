// Stands in for Baichuan's OpenType: how a shop page opens.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native
}

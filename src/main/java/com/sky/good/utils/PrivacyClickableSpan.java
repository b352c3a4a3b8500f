/*
 * A span that, when its text is tapped, starts UserAgreementActivity with the stored title and the
 * stored url as mapped by ServiceUrlUtil.backend, under the extras "title" and "url".
 */
package com.sky.good.utils;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sky.good.activity.UserAgreementActivity;

/**
 * 文字中可点击的协议标题，点击后打开协议页
 */
public class PrivacyClickableSpan extends ClickableSpan {
    private final String mTitle;
    private final String mUrl;
    /**
     * Used both to build the Intent and to start the activity.
     */
    private final Context mContext;

    public PrivacyClickableSpan(String title, String url, Context context) {
        mTitle = title;
        mUrl = url;
        mContext = context;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(mContext, UserAgreementActivity.class);
        intent.putExtra("title", mTitle);
        intent.putExtra("url", ServiceUrlUtil.backend(mUrl));
        mContext.startActivity(intent);
    }
}

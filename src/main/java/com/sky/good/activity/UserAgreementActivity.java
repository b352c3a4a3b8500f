package com.sky.good.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sky.good.R;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.bean.ConfigBean;
import com.sky.good.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 协议与政策页：extras "title"、"url"；没有 url 时显示用户协议，即隐私政策同一目录下的 useragreement.txt。
 * .txt 文本取回后放进 TextView，其他地址用 WebView 打开
 */
public class UserAgreementActivity extends SwipeBackConsumerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initToolbar();
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            String privacyUrl = mApp.getPrivacyPolicyUrl();
            url = privacyUrl.substring(0, privacyUrl.lastIndexOf('/') + 1) + ConfigBean.USERAGREEMENT;
            title = getString(R.string.str_useragreement_title);
        }
        setToolbarTitle(title);

        if (!String.valueOf(Uri.parse(url).getPath()).endsWith(".txt")) {
            WebView webView = getView(R.id.agreement_webview);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
            return;
        }
        final TextView txtContent = getView(R.id.txt_agreement_content);
        showLoading();
        urlUtil.createGet(this).url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
                ToastUtil.showToast(UserAgreementActivity.this, R.string.str_network_error);
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoading();
                txtContent.setText(response);
            }
        });
    }
}

/*
 * Shows a consent popup that a tap outside cannot close. Its text view holds a long notice with
 * four tappable document titles. Each title is wrapped in a PrivacyClickableSpan that gets the
 * title, a document URL and the context. The constructor stores its arguments and then calls
 * initPopupContentView, which reads mPopupView, so onCreatePopupView must already have inflated
 * the layout by then. Agreeing runs the caller's listener on the OK view, which is also the
 * popup's click-to-dismiss view; declining ends the process.
 */
package com.sky.good.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.sky.good.R;
import com.sky.good.utils.PrivacyClickableSpan;

import razerdp.basepopup.BasePopupWindow;

public class PrivacyPolicyPoppup extends BasePopupWindow {
    private static String TAG = "PrivacyPolicyPoppup";
    private String mPrivacyPolicy;
    private String mPrivacyPolicyUrl;
    private String mPrivacyPolicyFull;
    private View.OnClickListener _okClickListener;
    private View mPopupView;

    public PrivacyPolicyPoppup(Context context, String privacyPolicy, String privacyPolicyUrl, View.OnClickListener okClickListener ) {
        super(context);
        Log.d(TAG,"PrivacyPolicyPoppup: constructor");
        // Touches outside the popup are ignored, so the user has to choose one of the two buttons.
        setDismissWhenTouchOutside(false);
        mPrivacyPolicyFull = context.getResources().getString(R.string.str_privacypolicy_full);
        mPrivacyPolicy = privacyPolicy;
        mPrivacyPolicyUrl = privacyPolicyUrl;
        _okClickListener = okClickListener;
        // Runs after the fields are assigned so the stored OK listener is available when the
        // buttons are wired.
        initPopupContentView();
    }
    void initPopupContentView() {
        TextView tv = mPopupView.findViewById(R.id.tv_privacy);
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable spans
        // added below.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("感谢您对价格网一直以来的信任！我们非常重视用户个人信息保护，将严格按照最新监管要求保护您的个人信息，您点击\"同意并继续\"代表您已阅读并同意");
        // Each link records the length before appending its title, so the span covers exactly that
        // title: if the intro is N characters, the eight-character user agreement title spans [N,
        // N+8). EXCLUSIVE_EXCLUSIVE keeps the separators appended right after it out of the span.
        int start = builder.length();
        builder.append("《用户使用协议》");
        builder.setSpan(new PrivacyClickableSpan("《用户使用协议》", "https://static.pricesite.example/xml/useragreement.txt",getContext()), start, builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

        builder.append("、");
        start = builder.length();
        builder.append("《“价格网” 隐私政策》");
        builder.setSpan(new PrivacyClickableSpan("《“价格网” 隐私政策》", "https://static.pricesite.example/xml/privacy.txt",getContext()), start, builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        builder.append("、");
        start = builder.length();
        builder.append("《权限说明》");
        builder.setSpan(new PrivacyClickableSpan("《权限说明》", "https://static.pricesite.example/xml/application_permission.txt",getContext()), start, builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        builder.append("以及");
        start = builder.length();
        builder.append("《第三方SDK目录》");
        builder.setSpan(new PrivacyClickableSpan("《第三方SDK目录》", "https://static.pricesite.example/xml/third_party_sdk.txt",getContext()), start, builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        builder.append("的全部内容。同时我们在此特别向您说明如下：");

        builder.append("\n");
        builder.append("1、为了帮助您发现更多优质内容，会根据您的使用习惯做内容推荐；");

        builder.append("\n");
        // The permission title inside this point is plain text; only the earlier copy of it
        // carries a span.
        builder.append("2、为了更好地体验部分功能，您可以选择开启所需的权限，您可以在《权限说明》中了解到此权限的详细应用说明，您有权拒绝或取消授权；");

        builder.append("\n");
        builder.append("3、我们会采取业界先进的安全措施保护您的信息安全；");

        builder.append("\n");
        builder.append("4、未经您的同意，我们不会从第三方处获取、共享或向其提供您的个人信息；");

        builder.append("\n");
        builder.append("5、您可以查询、更正、删除您的个人信息，我们也提供账户注销渠道。");
        tv.setText(builder);
        // The caller's listener goes on the same view that getClickToDismissView returns.
        setViewClickListener(_okClickListener,getClickToDismissView());
        setViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining the notice terminates the whole process rather than just closing the
                // popup.
                System.exit(0);
            }
        },mPopupView.findViewById(R.id.popup_privacy_cancel));
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(500,0,300);
    }

    @Override
    public View getClickToDismissView() {
        // Reads mPopupView, so it only works once onCreatePopupView has run.
        return mPopupView.findViewById(R.id.popup_privacy_ok);
    }

    @Override
    public View onCreatePopupView() {
        Log.d(TAG,"onCreatePopupView: ");
        // Inflated without a parent; the reference is kept so initPopupContentView and the other
        // overrides can look up child views.
        mPopupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_privacypolicy2021_popup, null);
        return mPopupView;
    }

    @Override
    public View initAnimaView() {
        return mPopupView.findViewById(R.id.popup_anima);
    }
}

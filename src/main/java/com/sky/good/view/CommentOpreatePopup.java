package com.sky.good.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.sky.good.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Operation sheet of a comment row: reply, zan, view the conversation and cancel. All four go to
 * the caller's listener, which tells them apart by view id.
 */
public class CommentOpreatePopup extends BasePopupWindow {

    private View popupView;

    public CommentOpreatePopup(Context context, View.OnClickListener clickListener) {
        super(context);
        setViewClickListener(clickListener, popupView.findViewById(R.id.txt_comment_op_reply),
                popupView.findViewById(R.id.txt_comment_op_zan),
                popupView.findViewById(R.id.txt_comment_op_view),
                popupView.findViewById(R.id.txt_comment_op_cancel));
    }

    /**
     * "View conversation" is offered only for a comment that replies to another one.
     */
    public CommentOpreatePopup changeOpeateView(boolean hasView) {
        popupView.findViewById(R.id.txt_comment_op_view).setVisibility(hasView ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Reply is hidden on the user's own comments.
     */
    public CommentOpreatePopup changeCommentWrite(boolean show) {
        popupView.findViewById(R.id.txt_comment_op_reply).setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(500, 0, 300);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_comment_operate, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }
}

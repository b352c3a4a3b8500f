package com.sky.good.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sky.good.R;
import com.sky.good.activity.FindCouponSearchViewActivity;
import com.sky.good.baseactivity.BaseFragment;
import com.sky.good.bean.PageButton;
import com.sky.good.utils.SpUtils;
import com.sky.good.utils.imageloader.ImageLoaderUtil;
import com.sky.good.view.FindCouponHelpPopup;

import java.util.List;

public class FindCouponFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = FindCouponFragment.class.getSimpleName();

    private TextView tvFindCouponInput;
    private TextView tvFindCouponButton;
    private TextView tvFindCouponHelp;
    private TableLayout tlayCategory;
    private FindCouponHelpPopup mFindCouponHelpPopup;
    private String currentClipBoard;
    private String lastClipBoardContent;
    private Handler mHandler = new Handler();
    private View layFindCoupon;
    private List<PageButton> mButtons;
    private boolean isVisible;
    private boolean isFirstRun;
    private ClipboardManager mClipboardManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mApp.getConfigBean() != null &&
                mApp.getConfigBean().getFindCoupon() != null) {
            mButtons = mApp.getConfigBean().getFindCoupon().getButtons();
        }
        setHasOptionsMenu(true);
        isFirstRun = !SpUtils.getKeySettingFindCouponTipsFirstshow(getActivity());
        Log.d(TAG, "onCreate: isFirstRun : " + isFirstRun + " isVisible : " + isVisible);
    }

    void showHelpPopup() {

        if (isVisible) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFirstRun) {
                        if (isVisible) {
                            if (isFirstRun &&
                                    mFindCouponHelpPopup != null) {
                                mFindCouponHelpPopup.showPopupWindow();
                                isFirstRun = false;
                                SpUtils.setKeySettingFindcouponTipsFirstshow(getActivity(), true);
                            }

                        }
                    }

                }
            }, 100);
        }
    }

    void getClipBoardContent() {
        if (isVisible) {
            if (mFragmentView != null
                    && getActivity() != null &&
                    !getActivity().isDestroyed()) {
                if (mClipboardManager == null) {
                    mClipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        lastClipBoardContent = SpUtils.getClipBoardContent(getActivity(), null);
                        ClipData clip = mClipboardManager.getPrimaryClip();
                        if (clip == null)
                            return;

                        String copyTXT = "";
                        if (clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                            copyTXT = clip.getItemAt(0).getText().toString();
                        }
                        if (TextUtils.isEmpty(copyTXT))
                            return;
                        if (lastClipBoardContent != null
                                && lastClipBoardContent.equals(copyTXT)) {
                            Log.d(TAG, "getClipBoardContent post : same clipboard : " + copyTXT);
                            return;
                        }
                        lastClipBoardContent = copyTXT;
                        SpUtils.setClipBoardContent(getActivity(), copyTXT);
                        Log.d(TAG, "getClipBoardContent: " + copyTXT);
                    }
                });
            }
        }
    }


    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();

        getClipBoardContent();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisible = isVisibleToUser;
        Log.d(TAG, "setUserVisibleHint: isVisibleToUser : " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        getClipBoardContent();
        showHelpPopup();

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu: ");
        mToolbar.getMenu().clear();
        mToolbar.inflateMenu(R.menu.mytoolbar_menu_help);
        mToolbar.findViewById(R.id.action_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFindCouponHelpPopup != null) {
                    mFindCouponHelpPopup.showPopupWindow();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected: " + item);
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.fragment_findcoupon, null, false);

            mToolbar = getView(R.id.my_toolbar);
            mToolbarTitle = mToolbar.findViewById(R.id.my_toolbar_title);
            mToolbarTitle.setVisibility(View.VISIBLE);
            mToolbarTitle.setText(R.string.str_findcoupon);
            mToolbarTitle.setTextColor(getResources().getColor(R.color.checkColor));
            tvFindCouponInput = getView(R.id.tv_findcoupon_input);
            tvFindCouponButton = getView(R.id.tv_findcoupon_button);
            tvFindCouponHelp = getView(R.id.tv_findcoupon_help);
            layFindCoupon = getView(R.id.lay_findcoupon_search);
            tlayCategory = getView(R.id.tlay_findcoupon);
            tvFindCouponHelp.setOnClickListener(this);
            layFindCoupon.setOnClickListener(this);
            mFindCouponHelpPopup = new FindCouponHelpPopup(getActivity());

        } else {
            ViewGroup parent = (ViewGroup) mFragmentView.getParent();
            if (parent != null) {
                parent.removeView(mFragmentView);
            }
        }

        initView();
        getClipBoardContent();
        return mFragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    public void initView() {
        if (mButtons == null) {
            return;
        }
        tlayCategory.removeAllViews();

        int row = mButtons.size() / 2;
        row += (mButtons.size() % 2 > 0 ? 1 : 0);

        for (int i = 0; i < row; i++) {
            View layRow = View.inflate(getActivity(), R.layout.layout_findcoupon_row, null);
            int index = i * 2;
            bindRowView(mButtons.get(index), index, 0, layRow);
            if ((index + 1) < mButtons.size()) {
                index++;
                bindRowView(mButtons.get(index), index, 1, layRow);
            } else {
                layRow.findViewById(R.id.clay_findcoupon_column2).setVisibility(View.GONE);
            }
            tlayCategory.addView(layRow);
        }
    }

    private void bindRowView(final PageButton button, final int index, int column, View layRow) {

        if (button == null && column == 1) {
            layRow.findViewById(R.id.clay_findcoupon_column2).setVisibility(View.GONE);
            return;
        }

        TextView tvTitle = layRow.findViewById(column == 0 ? R.id.tv_findcoupon_column1_title
                : R.id.tv_findcoupon_column2_title);
        tvTitle.setText(button.getTitle());
        TextView tvSubTitle = layRow.findViewById(column == 0 ? R.id.tv_findcoupon_column1_subtitle
                : R.id.tv_findcoupon_column2_subtitle);
        if (TextUtils.isEmpty(button.getSubTitle())) {
            tvSubTitle.setVisibility(View.GONE);
        } else {
            tvSubTitle.setText(button.getSubTitle());
        }
        ImageLoaderUtil.getInstance().loadImage(this, button.getLogo(),
                R.drawable.placehold, layRow
                        .findViewById(column == 0 ? R.id.iv_findcoupon_column1_icon : R.id.iv_findcoupon_column2_icon));

        layRow.findViewById(column == 0 ? R.id.clay_findcoupon_column1 : R.id.clay_findcoupon_column2)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PageButton btn = mButtons.get(index);
                        Intent intent = new Intent(getActivity(), FindCouponSearchViewActivity.class);
                        intent.putExtra("title", btn.getTitle());
                        intent.putExtra("url", btn.getUrl());
                        startActivityLeftIn(intent);

                    }
                });
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: " + v.getId());
        switch (v.getId()) {
            case R.id.tv_findcoupon_help:
                if (mFindCouponHelpPopup != null) {
                    mFindCouponHelpPopup.showPopupWindow();
                }
                break;
            case R.id.snackbar_action:
                if (!TextUtils.isEmpty(currentClipBoard)) {
                    Intent intent = new Intent(getActivity(), FindCouponSearchViewActivity.class);
                    intent.putExtra("keyword", currentClipBoard);
                    startActivityLeftIn(intent);
                }
                break;
            case R.id.lay_findcoupon_search:
                startActivityLeftIn(new Intent(getActivity(), FindCouponSearchViewActivity.class));
                Log.d(TAG, "onClick: lay_findcoupon_search");
                break;
        }

    }
}

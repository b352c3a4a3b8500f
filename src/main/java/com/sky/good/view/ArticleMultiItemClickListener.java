/*
 * Handles clicks on article list rows: it turns the clicked holder into an index into the article
 * list, hands the click to an IItemClick if one is set, and otherwise asks ServerRequestManager to
 * open a URL chosen by the id of the clicked view. setItemClick can be called at any time and
 * replaces the default handling for every later click.
 */
package com.sky.good.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sky.good.R;
import com.sky.good.adapter.ArticleMultiItemAdapter;
import com.sky.good.adapter.BaseViewHolder;
import com.sky.good.adapter.IItemClickListener;
import com.sky.good.bean.ArticleBean;
import com.sky.good.bean.ArticleBuyButtonBean;
import com.sky.good.utils.ServerRequestManager;

import java.util.List;

/**
 * 文章列表的点击：设置了 IItemClick 时交给它，否则打开文章、购买按钮或排行榜的链接
 */
public class ArticleMultiItemClickListener implements IItemClickListener {

    public interface IItemClick {
        void click(View view, int position, ArticleBean bean);
    }

    /**
     * Stored by reference, so rows the caller adds to its list later are reachable here.
     */
    private final List<ArticleBean> mData;
    private final ServerRequestManager mRequest;
    private IItemClick mItemClick;

    public ArticleMultiItemClickListener(Activity activity, List<ArticleBean> data) {
        mData = data;
        mRequest = new ServerRequestManager(activity);
    }

    public void setItemClick(IItemClick itemClick) {
        mItemClick = itemClick;
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder) {
        // 有头部时列表位置要减去头部
        int position = holder.getLayoutPosition();
        // Only when the row sits in a RecyclerView whose adapter is ArticleMultiItemAdapter is the
        // layout position replaced by getRealPosition; otherwise it is used as is.
        if (holder.itemView.getParent() instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) holder.itemView.getParent()).getAdapter();
            if (adapter instanceof ArticleMultiItemAdapter) {
                position = ((ArticleMultiItemAdapter) adapter).getRealPosition(holder);
            }
        }
        // Positions outside the list, a negative one included, end the click silently.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        ArticleBean bean = mData.get(position);
        if (mItemClick != null) {
            mItemClick.click(view, position, bean);
            return;
        }
        switch (view.getId()) {
            case R.id.ad_button_list:
                List<ArticleBuyButtonBean> buttons = bean.getButtons();
                // The ad row opens the URL of its last buy button.
                mRequest.setArticleBean(bean).OpenThirdPlatformUrl(buttons.get(buttons.size() - 1).getU());
                break;
            case R.id.ranklist_item1:
            case R.id.ranklist_item2:
            case R.id.ranklist_item3:
                // Rank rows carry their own URL as a view tag under ranklist_url_key.
                mRequest.setArticleBean(bean).OpenThirdPlatformUrl((String) view.getTag(R.id.ranklist_url_key));
                break;
            default:
                mRequest.setArticleBean(bean).OpenThirdPlatformUrl(bean.getDetailUrl());
                break;
        }
    }
}

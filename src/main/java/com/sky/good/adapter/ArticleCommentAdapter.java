/*
 * Adapts a flat list of comment beans to a RecyclerView, choosing a row layout for each entry in
 * getItemViewType from the entry itself and from the customDataType given at construction.
 * setArticleComments rebuilds the list as an optional hot-comments group title followed by its
 * comments, then a latest-comments title and the normal comments. appendComments adds only further
 * normal comments to the end. onCreateViewHolder inflates the layout for each type and attaches
 * one ItemViewClickListener to the row and to selected child views. That listener forwards the
 * clicked view and the row's current position to the listener registered through
 * setOnItemClickListener. updateCommentGood changes one entry's like count and refreshes that row.
 */
package com.sky.good.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sky.good.R;
import com.sky.good.bean.ArticleCommentBean;
import com.sky.good.bean.ArticleCommentListBean;
import com.sky.good.bean.ArticleCommentsBean;
import com.sky.good.utils.imageloader.ImageLoaderUtil;

import java.util.List;

/**
 *
 * 评论列表
 */
public class ArticleCommentAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private String TAG = ArticleCommentAdapter.class.getSimpleName();

    /**
     * The public types also serve as customDataType values; in either message mode every non-title
     * row is typed VIEWTYPE_DATA_MESSAGE, and setMessage tells the two modes apart by
     * customDataType.
     */
    public static final int VIEWTYPE_DATA = 1,
            VIEWTYPE_DATA_MESSAGE = 3, VIEWTYPE_DATA_MESSAGE_SEND = 4,
            VIEWTYPE_DATA_SIMPLEARTICLE = 5; //自定义数据类型
    private final int VIEWTYPE_FOOTER = -1, VIEWTYPE_EMPTY = 0,
            VIEWTYPE_GROUP_TITLE = 2;
    private final String GROUPTITILE_HOT = "热门评论";
    public final String GROUPTITILE_NORMAL = "最新评论";

    /**
     * Held by reference from the constructor, so clearing and refilling it here changes the
     * caller's list too.
     */
    private List<ArticleCommentBean> mData;
    private int customDataType;

    private Context mContext;
    private LayoutInflater mInflater;

    public ArticleCommentAdapter(Context context, List<ArticleCommentBean> data, int customDataType) {
        this.mContext = context;
        this.mData = data;
        this.customDataType = customDataType;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setArticleComments(ArticleCommentsBean articleCommentsBean) {
        // A null argument leaves the list empty and returns early.
        if (mData != null) {
            mData.clear();
        }
        if (articleCommentsBean == null) {
            return;
        }
        // The hot title is added only for a non-empty hot list, while the latest title is added
        // for any non-null normal list, even an empty one. With 2 hot and 3 normal comments the
        // list becomes [hot title, h1, h2, latest title, n1, n2, n3], 7 entries.
        if (articleCommentsBean.getHotCommentCell() != null && articleCommentsBean.getHotCommentCell().size() > 0) {
            mData.add(new ArticleCommentBean(GROUPTITILE_HOT));
            mData.addAll(articleCommentsBean.getHotCommentCell());
        }

        if (articleCommentsBean.getNormalCommentCell() != null) {
            mData.add(new ArticleCommentBean(GROUPTITILE_NORMAL));
            mData.addAll(articleCommentsBean.getNormalCommentCell());
        }

        notifyDataSetChanged();
    }

    public void appendComments(ArticleCommentsBean articleCommentsBean) {
        if (articleCommentsBean == null) {
            return;
        }

        // With nothing shown yet, a full rebuild is needed so the group titles get inserted.
        if (mData.size() == 0) {
            setArticleComments(articleCommentsBean);
            return;
        }

        // The old size is the insert start; e.g. 7 entries plus 5 new ones gives
        // notifyItemRangeInserted(7, 5).
        int count = mData.size();
        if ( articleCommentsBean.getNormalCommentCell() != null
                && articleCommentsBean.getNormalCommentCell().size() > 0 ) {
            mData.addAll(articleCommentsBean.getNormalCommentCell());
            Log.d(TAG, "appendComments: count:" + count + "  mData.size:" + mData.size());
            notifyItemRangeInserted(count, mData.size() - count);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case VIEWTYPE_DATA:
                view = mInflater.inflate(R.layout.layout_articlecomment_item, parent, false);
                break;
            case VIEWTYPE_GROUP_TITLE:
                view = mInflater.inflate(R.layout.layout_articlecomment_group, parent, false);
                break;
            case VIEWTYPE_DATA_MESSAGE:
            case VIEWTYPE_DATA_MESSAGE_SEND:
                view = mInflater.inflate(R.layout.layout_mymessage_item, parent, false);
                break;
            case VIEWTYPE_EMPTY:
                view = mInflater.inflate(R.layout.layout_article_empty, parent, false);
                break;
            case VIEWTYPE_DATA_SIMPLEARTICLE:
                view = mInflater.inflate(R.layout.layout_articlecomment_article, parent, false);
                break;
            case VIEWTYPE_FOOTER:
                view = mInflater.inflate(R.layout.layout_article_footer, parent, false);
                break;
        }

        // A single listener serves the row and its child views; because onClick passes the clicked
        // view, the receiver can tell them apart by view id.
        BaseViewHolder vh = new BaseViewHolder(view);
        ItemViewClickListener clickListener = new ItemViewClickListener(vh);
        vh.getConvertView().setOnClickListener(clickListener);
        switch (viewType) {
            case VIEWTYPE_GROUP_TITLE:
                break;
            case VIEWTYPE_DATA:
                vh.setOnClickListener(R.id.lay_comment_good, clickListener);
                break;
            case VIEWTYPE_DATA_MESSAGE:
            case VIEWTYPE_DATA_MESSAGE_SEND:
                vh.setOnClickListener(R.id.clay_article, clickListener)
                        .setOnClickListener(R.id.btn_go_view, clickListener)
                        .setOnClickListener(R.id.btn_go_article, clickListener)
                        .setOnClickListener(R.id.btn_comment_write, clickListener);
                break;
        }
        return vh;
    }

    @Override public void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEWTYPE_FOOTER:
                holder.getConvertView().setVisibility(View.GONE);
                break;
            case VIEWTYPE_DATA:
                setData(holder, position);
                break;
            case VIEWTYPE_DATA_MESSAGE:
            case VIEWTYPE_DATA_MESSAGE_SEND:
                setMessage(holder, position);
                break;
            case VIEWTYPE_GROUP_TITLE:
                setGroupTitle(holder, position);
                break;
            case VIEWTYPE_DATA_SIMPLEARTICLE:
                setTiaofu(holder, mData.get(position).getArticle());
                break;
        }
    }

    @Override public void onBindViewHolder(BaseViewHolder holder,
            int position, List<Object> payloads) {
        // A non-empty payload rebinds only the text fields of a comment row.
        // notifyItemChanged(index) in updateCommentGood passes no payload, so it takes the full
        // bind path.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ArticleCommentBean commentBean = mData.get(position);
            holder.setText(R.id.txt_comment_user, commentBean.getUserName())
                    .setText(R.id.txt_comment_floor, "[" + commentBean.getFloorNumber() + "楼]")
                    .setText(R.id.txt_comment_content, commentBean.getCommentContent())
                    .setText(R.id.txt_comment_good, commentBean.getGoodNumber() + "")
                    .setText(R.id.txt_comment_createtime, commentBean.getCommentTime());
        }
    }

    private void setGroupTitle(BaseViewHolder holder, int position) {
        if (mData.size() <= position) {
            return;
        }
        holder.setText(R.id.txt_comment_grouptitle, mData.get(position).getGroupTitle());
        // The divider above a title shows only when the title is not the first row, e.g. the
        // latest title at position 3 after two hot comments.
        if(position>0){
            holder.getView(R.id.txt_comment_groupline).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.txt_comment_groupline).setVisibility(View.GONE);
        }
    }

    private void setMessage(BaseViewHolder holder, int position) {
        ArticleCommentBean commentBean = mData.get(position);
        holder.setText(R.id.txt_comment_user, commentBean.getUserName())
                .setText(R.id.txt_comment_content, commentBean.getCommentContent())
                .setText(R.id.txt_comment_createtime, commentBean.getCommentTime())
                .setText(R.id.txt_article_title, commentBean.getArticleTitle());

        // In the sent-messages mode the author name, avatar and reply button are hidden. Otherwise
        // they are shown again and the avatar is loaded, because recycled holders keep the
        // visibility set for an earlier row.
        if (customDataType == VIEWTYPE_DATA_MESSAGE_SEND) {
            holder.setVisible(R.id.txt_comment_user, false);
            holder.setVisible(R.id.img_comment_userpic, false);
            holder.getView(R.id.btn_comment_write).setVisibility(View.INVISIBLE);
        } else {
            holder.setText(R.id.txt_comment_user, commentBean.getUserName()).setVisible(R.id.txt_comment_user, true);
            holder.setVisible(R.id.img_comment_userpic, true);
            ImageLoaderUtil.getInstance()
                    .loadCircleImage(commentBean.getFaceImg(),
                            R.drawable.nopicman,
                            holder.getView(R.id.img_comment_userpic));
        }

        // The go-view button appears only for a reply, meaning an entry with a positive parent
        // comment id.
        if (commentBean.getParentCommentId() > 0) {
            holder.getView(R.id.btn_go_view).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.btn_go_view).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds an article header row, showing its title and main image with a placeholder.
     */
    private void setTiaofu(BaseViewHolder holder, ArticleCommentListBean.SimpleArticle simpleArticle) {
        holder.setText(R.id.txt_article_title, simpleArticle.getArticleTitle());
        ImageLoaderUtil.getInstance()
                .loadImage(mContext,
                        simpleArticle.getMainImage(),
                        R.drawable.placehold,
                        holder.getView(R.id.iv_mainImg));
    }

    private void setData(BaseViewHolder holder, int position) {
        ArticleCommentBean commentBean = mData.get(position);
        // The message mode shows the article title instead of the floor number and like count.
        // Other modes format the floor number, e.g. floor 12 as "[12楼]".
        if (customDataType == VIEWTYPE_DATA_MESSAGE) {
            holder.setText(R.id.txt_comment_user, commentBean.getUserName())
                    .setText(R.id.txt_comment_content, commentBean.getCommentContent())
                    .setText(R.id.txt_comment_createtime, commentBean.getCommentTime())
                    .setText(R.id.txt_article_title, commentBean.getArticleTitle());
        } else {
            holder.setText(R.id.txt_comment_user, commentBean.getUserName())
                    .setText(R.id.txt_comment_floor, "[" + commentBean.getFloorNumber() + "楼]")
                    .setText(R.id.txt_comment_content, commentBean.getCommentContent())
                    .setText(R.id.txt_comment_good, commentBean.getGoodNumber() + "")
                    .setText(R.id.txt_comment_createtime, commentBean.getCommentTime());
        }

        ImageLoaderUtil.getInstance()
                .loadCircleImage(commentBean.getFaceImg(),
                        R.drawable.nopicman,
                        holder.getView(R.id.img_comment_userpic));

        ArticleCommentBean childCommentBean = commentBean.getReplyComment();
        // Every bind sets the quoted-reply block either visible with its content or gone, so a
        // recycled row never keeps an earlier reply.
        if (childCommentBean != null) {
            holder.getView(R.id.clay_recomment).setVisibility(View.VISIBLE);
            holder.setText(R.id.txt_recomment_content, childCommentBean.getCommentContent());
            holder.setText(R.id.txt_recomment_user, childCommentBean.getUserName());
        } else {
            holder.getView(R.id.clay_recomment).setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mData == null || mData.size() == 0) {
            return VIEWTYPE_EMPTY;
        }
        // Positions at or past the end of the data map to the footer or empty types.
        if (position == mData.size()) {
            return VIEWTYPE_FOOTER;
        }

        if (position > mData.size()) {
            return VIEWTYPE_EMPTY;
        }

        ArticleCommentBean commentBean = mData.get(position);

        if (commentBean.isGroupTitle()) {
            return VIEWTYPE_GROUP_TITLE;
        }
        if (customDataType != VIEWTYPE_DATA_MESSAGE
                && customDataType != VIEWTYPE_DATA_MESSAGE_SEND) {
            // An entry carrying an article and comment id 0 is an article header, not a comment.
            if (commentBean.getArticle() != null && commentBean.getCommentId() == 0) {
                return VIEWTYPE_DATA_SIMPLEARTICLE;
            } else {
                return VIEWTYPE_DATA;
            }
        } else {
            return VIEWTYPE_DATA_MESSAGE;
        }
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * The holder's position is read when the click happens, so rows shifted by later inserts
     * report their current index.
     */
    class ItemViewClickListener implements View.OnClickListener {

        private RecyclerView.ViewHolder mViewHolder;

        public ItemViewClickListener(RecyclerView.ViewHolder viewHolder) {
            this.mViewHolder = viewHolder;
        }

        @Override public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, mViewHolder.getLayoutPosition());
            }
        }
    }

    /**
     * Negative or out-of-range indexes are ignored; e.g. index 7 with 7 entries does nothing.
     */
    public void updateCommentGood(int index, int nowGoodCount) {
        if (mData == null || mData.size() <= index
                || index <= -1) {
            return;
        }

        ArticleCommentBean comment = mData.get(index);
        if (comment == null) {
            Log.e(TAG, "updateCommentGood: bean is null , position:" + index);
            return;
        }
        comment.setGoodNumber(nowGoodCount);
        notifyItemChanged(index);
    }
}

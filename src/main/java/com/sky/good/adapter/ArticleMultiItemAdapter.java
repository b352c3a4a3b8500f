/*
 * Renders a list of ArticleBean records as RecyclerView rows in many layouts. Each row's layout
 * comes from the bean's getDisplayStyle, or from a fixed type given to the constructor, and an
 * optional header view takes adapter position 0 and shifts every data index down by one.
 * onCreateViewHolder inflates the layout for a type and wires click listeners that forward the
 * clicked view and its holder to one IItemClickListener. onBindViewHolder maps the adapter
 * position to a data index through getRealPosition and hands the bean to one setter per type. The
 * adapter also answers span-size and divider questions for SpacesItemDecoration, shows a single
 * placeholder row when the list is null or empty, and keeps per-bind scratch state in fields that
 * each bind overwrites.
 */
package com.sky.good.adapter;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.sky.good.GlideApp;
import com.sky.good.R;
import com.sky.good.bean.ArticleBean;
import com.sky.good.bean.ArticleBuyButtonBean;
import com.sky.good.bean.CouponGoodArticleBean;
import com.sky.good.utils.ArrayUtil;
import com.sky.good.utils.DensityUtil;
import com.sky.good.utils.StringUtil;
import com.sky.good.utils.imageloader.ImageLoaderUtil;
import com.sky.good.view.NineGridView;
import com.sky.good.view.SpacesItemDecoration;
import com.sky.good.view.imagewatcher.ImageWatcherHelper;
import com.sky.good.view.imagewatcher.SimpleListIndexProvider;
import com.sky.good.view.videoplayer.EmptyControlVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides adapting data, it acts as the DecorationCallback for SpacesItemDecoration, so span size
 * and divider drawing follow the same header offset and display styles used for binding.
 */
public class ArticleMultiItemAdapter extends RecyclerView.Adapter<BaseViewHolder> implements SpacesItemDecoration.DecorationCallback {
    /**
     * Used both as the log tag and as the GSY play tag set on every video row, so all players
     * bound here share one tag.
     */
    private String TAG = ArticleMultiItemAdapter.class.getSimpleName();
    /**
     * Created lazily on the first video bind and then reused by every video row.
     */
    ListVideoCallback videoCallback;
    /**
     * Holds only the most recently bound video player; each setBigMediaVideo call replaces it.
     */
    StandardGSYVideoPlayer videoPlayer;
    /**
     * When non-null, this view fills adapter position 0 and every data index becomes position
     * minus one.
     */
    private View mPostHeaderView;

    @Override
    public int getSpanSizeLookup(int position) {
        if (mPostHeaderView != null && position == 0)
            return 2;
        int realPosition = getRealPosition(position);
        if (mData == null ||mData.size() == 0)
            return 2;
        int type = mData.get(realPosition).getDisplayStyle();
        // Only card, one-column tiaofu, in-list empty and draft rows get span 1; every other
        // style, including unknown values, gets 2.
        return (type == ViewType.TIAOFU_1COLSPAN || type == ViewType.DATA_CARDVIEW
                || type == ViewType.DATA_EMPTY || type == ViewType.DATA_DRAFT) ? 1 : 2;
    }

    @Override
    public boolean isDrawHorizontalLine(int position) {
        if (mPostHeaderView != null && position == 0)
            return true;
        else {
            int realPosition = getRealPosition(position);
            if (mData == null || mData.size() == 0)
                return true;
            else return mData.get(realPosition).getDisplayStyle() != ViewType.DATA_NORMAL;
        }
    }

    /**
     * Exposes the position-to-index mapping as a callback object, so other code can translate
     * positions without calling the adapter method directly.
     */
    public interface IRealPosition {
        int getRealPosition(int position);
    }

    private IRealPosition mRealPosition;
    /**
     * Never null once any constructor has run, because the three-argument constructor always
     * builds it.
     */
    public IRealPosition getRealPosition() {
        return mRealPosition;
    }

    /**
     * The whole-row listener reads this field at click time, so setting it later still works for
     * those clicks. The video and rank-list child listeners, however, are attached only if a
     * listener was already set when the holder was created.
     */
    IItemClickListener mItemClickListener;
    public void setOnItemClickListener(IItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * The list passed to the constructor is stored as given. Later changes to it show up only
     * after the caller notifies the adapter.
     */
    private List<ArticleBean> mData;
    /**
     * 0 means each row's type comes from its bean; a positive value forces that type on every
     * non-header row.
     */
    private int specialViewType = 0;

    private Context mContext;
    private LayoutInflater mInflater;
    private String goodFix;
    private String commentFix;
    /**
     * Format string that receives the image count in setMultImageN.
     */
    private String templateImageCount;
    /**
     * Points at the message view of the latest EMPTY holder created; it stays null until such a
     * row is inflated.
     */
    private TextView tvNoDataMsg;
    /**
     * Maps a style key s from the short-title JSON to the text view that shows it. The three color
     * keys all map to the same time view, so a later entry with one of them overwrites an earlier
     * one.
     */
    private Map<String, Integer> styleMapResrouceId;
    /**
     * buys, _buttonsSize, _buttonS and shortTitleButtons are scratch fields shared by all card
     * rows and overwritten on each setDataByDataCardView call.
     */
    private List<ArticleBuyButtonBean> buys;
    private int _buttonsSize;
    private String _buttonS;
    private List<ArticleBuyButtonBean> shortTitleButtons;
    /**
     * Bound to the main looper so Glide's failure callback can post the fallback image load back
     * onto the UI thread.
     */
    private Handler mHander;
    private ImageWatcherHelper mImageWatcherHelper;
    /**
     * The rank-list layout has three fixed item slots, ranklist_item1 to ranklist_item3.
     */
    private static final int RANKLIST_ITEM_MAXSIZE = 3;

    public ImageWatcherHelper getImageWatcherHelper() {
        return mImageWatcherHelper;
    }

    public void setImageWatcherHelper(ImageWatcherHelper imageWatcherHelper) {
        mImageWatcherHelper = imageWatcherHelper;
    }

    public ArticleMultiItemAdapter(Context context, List<ArticleBean> data) {
        // Uses type 0, so each row's layout follows its bean's display style.
        this(context, data, 0);
    }

    public void addHeaderView(View headerView) {
        // Only stores the view and sends no change notification. getItemCount grows by one and all
        // data indices shift, so the caller must refresh the list itself.
        mPostHeaderView = headerView;
    }

    public ArticleMultiItemAdapter(Context context, List<ArticleBean> data, int viewType) {

        // Must run before any binding, because it loads the strings, the style map and the handler
        // that the setters use.
        initConstructed(context, data);
        specialViewType = viewType;
        // Wraps the adapter's own mapping so the returned object always reflects the current
        // header state.
        mRealPosition = new IRealPosition() {
            @Override
            public int getRealPosition(int position) {
                return ArticleMultiItemAdapter.this.getRealPosition(position);
            }
        };
    }

    private void initConstructed(Context context, List<ArticleBean> data) {
        mData = data;
        mContext = context;
        // The strings are read from resources once here, not on every bind.
        goodFix = mContext.getResources().getString(R.string.str_good);
        commentFix = mContext.getResources().getString(R.string.str_comment);
        templateImageCount = context.getResources().getString(R.string.str_template_image_count);
        styleMapResrouceId = new HashMap<>();
        styleMapResrouceId.put("bg_red", R.id.txt_autocv_bg_red);
        styleMapResrouceId.put("color_border_red", R.id.txt_autocv_color_border_red);
        styleMapResrouceId.put("color_red_big", R.id.txt_autocv_color_red_big);
        styleMapResrouceId.put("color_green", R.id.txt_autocv_time);
        styleMapResrouceId.put("color_black", R.id.txt_autocv_time);
        styleMapResrouceId.put("color_red", R.id.txt_autocv_time);
        // Posting through this handler keeps image loads started from Glide callbacks on the UI
        // thread.
        mHander = new Handler(context.getMainLooper());
    }

    /**
     * The positive constants are matched against getDisplayStyle. EMPTY, HEADER_POST and FOOTER
     * are returned by getItemViewType for the placeholder and header rows, or for a bean whose
     * style equals them.
     */
    public class ViewType {
        public static final int EMPTY = -1;
        public static final int DATA_NORMAL = 0;
        public static final int DATA_POST = 1;
        public static final int DATA_AD = 2;
        public static final int TIAOFU_2COLSPAN = 3;
        public static final int TIAOFU_1COLSPAN = 4;
        public static final int DATA_CARDVIEW = 5;
        public static final int BANNER_AD = 6;
        public static final int GROUPTITLE = 7; // 标题
        public static final int DATA_EMPTY = 8; // 空数据提示
        public static final int DATA_TEXT = 9;
        public static final int DATA_MULTIMG = 10;
        public static final int DATA_BIGMEDIA = 11;
        public static final int DATA_MULTIMG_SQUARE = 12;
        public static final int DATA_BIGMEDIA_VIDEO = 13;
        public static final int DATA_MULTIMG_N = 14;
        public static final int DATA_RANKLIST = 15;
        public static final int HEADER_POST = -2;
        public static final int FOOTER = -3;

        public static final int DATA_DRAFT = 99; // 草稿

        public static final int DATA_FINDCOUPON_NORMAL = 101;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(mContext);
        View viewTemp = null;
        switch (viewType) {
            case ViewType.EMPTY:
                viewTemp = mInflater.inflate(R.layout.layout_article_empty, parent, false);
                break;
            case ViewType.FOOTER:
                viewTemp = mInflater.inflate(R.layout.layout_article_footer, parent, false);
                break;
            case ViewType.DATA_POST:
                viewTemp = mInflater.inflate(R.layout.layout_article_postarticle, parent, false);
                break;
            case ViewType.DATA_NORMAL:
                viewTemp = mInflater.inflate(R.layout.layout_article_item_normal, parent, false);
                break;
            case ViewType.TIAOFU_2COLSPAN:
                viewTemp = mInflater.inflate(R.layout.layout_article_tiaofu, parent, false);
                break;
            case ViewType.TIAOFU_1COLSPAN:
                viewTemp = mInflater.inflate(R.layout.layout_article_tiaofu, parent, false);
                break;
            case ViewType.DATA_CARDVIEW:
                viewTemp = mInflater.inflate(R.layout.layout_article_item_autocardview, parent, false);
                break;
            case ViewType.DATA_AD:
            // Both ad styles share one layout, and both are bound by setAd.
            case ViewType.BANNER_AD:
                viewTemp = mInflater.inflate(R.layout.layout_article_item_ad, parent, false);
                break;
            case ViewType.GROUPTITLE:
                viewTemp = mInflater.inflate(R.layout.layout_autocardview_grouptitle, parent, false);
                break;
            case ViewType.DATA_EMPTY:
                viewTemp = mInflater.inflate(R.layout.layout_article_data_empty, parent, false);
                break;
            case ViewType.HEADER_POST:
                // With a header set, the header view itself becomes the holder's view. It returns
                // early, so it gets none of the click wiring below.
                if (mPostHeaderView != null) {
                    return new BaseViewHolder(mPostHeaderView);
                }
                break;
            case ViewType.DATA_TEXT:
                viewTemp = mInflater.inflate(R.layout.layout_autocardview_header_text, parent, false);
                break;
            case ViewType.DATA_MULTIMG:
            case ViewType.DATA_MULTIMG_SQUARE:
            case ViewType.DATA_MULTIMG_N:
                viewTemp = mInflater.inflate(R.layout.layout_article_item_imglist_n, parent, false);
                break;
            case ViewType.DATA_BIGMEDIA:
                viewTemp = mInflater.inflate(R.layout.layout_article_item_media, parent, false);
                break;
            case ViewType.DATA_BIGMEDIA_VIDEO:
                viewTemp = mInflater.inflate(R.layout.layout_article_item_media_video, parent, false);
                break;
            case ViewType.DATA_RANKLIST:
                viewTemp = mInflater.inflate(R.layout.layout_article_item_ranklist, parent, false);
                break;
            case ViewType.DATA_DRAFT:
                viewTemp = mInflater.inflate(R.layout.layout_article_draft, parent, false);
                break;
            case ViewType.DATA_FINDCOUPON_NORMAL:
                viewTemp = mInflater.inflate(R.layout.layout_findcoupon_item_normal, parent, false);
                break;
            default:
                viewTemp = mInflater.inflate(R.layout.layout_article_empty, parent, false);
                break;
        }
        final BaseViewHolder viewHolder = new BaseViewHolder(viewTemp);
        // Row clicks pass the row view and the holder, so the listener can get the data index
        // through getRealPosition(holder).
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null)
                    mItemClickListener.onItemClick(v, viewHolder);
            }
        });
        // Some types also forward clicks from child views. The listener receives the child view
        // and can tell which control was pressed by its id.
        switch (viewType) {
            case ViewType.DATA_NORMAL:
                // The buy button on a normal row reports its own view rather than the row, so a
                // buy tap is distinct from a row tap.
                viewHolder.setOnClickListener(R.id.ad_button_list, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mItemClickListener != null)
                            mItemClickListener.onItemClick(view, viewHolder);
                    }
                });
                break;
            case ViewType.DATA_DRAFT:
                // Delete and preview on a draft row each report their own view.
                viewHolder.getView(R.id.draft_item_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null)
                            mItemClickListener.onItemClick(v, viewHolder);
                    }
                });
                viewHolder.getView(R.id.draft_item_preview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null)
                            mItemClickListener.onItemClick(v, viewHolder);
                    }
                });
                break;
            case ViewType.DATA_BIGMEDIA_VIDEO:
                // This child listener is attached only if an item listener exists at creation
                // time; otherwise taps on the player are not forwarded.
                if (mItemClickListener != null)
                    viewHolder.getView(R.id.video_player).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mItemClickListener != null)
                                mItemClickListener.onItemClick(view, viewHolder);
                        }
                    });
                break;
            case ViewType.DATA_RANKLIST:
                // All three rank slots and their rounded image clipping are set up only when a
                // listener was present at creation.
                if (mItemClickListener != null) {
                    viewHolder.getView(R.id.ranklist_item1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mItemClickListener != null)
                                mItemClickListener.onItemClick(view, viewHolder);
                        }
                    });

                    viewHolder.getView(R.id.ranklist_item2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mItemClickListener != null)
                                mItemClickListener.onItemClick(view, viewHolder);
                        }
                    });

                    viewHolder.getView(R.id.ranklist_item3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mItemClickListener != null)
                                mItemClickListener.onItemClick(view, viewHolder);
                        }
                    });

                    // Each rank thumbnail is clipped to a rounded rectangle by
                    // RoundRectOutlineProvider.
                    viewHolder.getView(R.id.ranklist_item1_image).setOutlineProvider(new RoundRectOutlineProvider());
                    viewHolder.getView(R.id.ranklist_item2_image).setOutlineProvider(new RoundRectOutlineProvider());
                    viewHolder.getView(R.id.ranklist_item3_image).setOutlineProvider(new RoundRectOutlineProvider());
                    viewHolder.getView(R.id.ranklist_item1_image).setClipToOutline(true);
                    viewHolder.getView(R.id.ranklist_item2_image).setClipToOutline(true);
                    viewHolder.getView(R.id.ranklist_item3_image).setClipToOutline(true);
                }
                break;
        }

        // A later EMPTY holder replaces the stored message view, so setEmptyMsg writes to the
        // newest placeholder.
        if (viewType == ViewType.EMPTY) {
            tvNoDataMsg = viewTemp.findViewById(R.id.tv_nodata);
        }

        return viewHolder;
    }

    /**
     * The outline is the view's full bounds, read at query time, with a 5dp corner radius
     * converted to pixels through DensityUtil.
     */
    class RoundRectOutlineProvider extends ViewOutlineProvider {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtil.dip2px(mContext, 5.0F));
        }
    }


    public void setEmptyMsg(String errMsg) {
        // Does nothing until an EMPTY row has been inflated. Empty messages, and messages
        // containing the given phrase, are ignored, so the layout's default text stays.
        if (tvNoDataMsg != null) {
            if (!StringUtil.isEmpty(errMsg) && !errMsg.contains("抓取请访问"))
                tvNoDataMsg.setText(errMsg);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Matches getItemCount, which reports one row for a null or empty list, so that single row
        // is always the placeholder and the header is not shown.
        if (mData == null || mData.size() == 0)
            return ViewType.EMPTY;
        // A positive type from the three-argument constructor is returned for every row but the
        // header; 0 means each row's type comes from getDisplayStyle.
        if (specialViewType > 0 && (position > 0 || mPostHeaderView == null))
            return specialViewType;
        int type;
        // With a header and 5 items, position 0 is HEADER_POST, and position 5 maps to index 4,
        // which gives item 4's style. An index at or past the list end yields EMPTY instead of
        // throwing.
        if (position == 0 && mPostHeaderView != null)
            type = ViewType.HEADER_POST;
        else {
            int realPosition = getRealPosition(position);
            if (realPosition >= mData.size()) {
                type = ViewType.EMPTY;
            } else {
                type = mData.get(realPosition).getDisplayStyle();
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The switch uses the type fixed when the holder was created, while the header test below
        // recomputes the type from the position argument.
        int type = holder.getItemViewType();
        int realPosition;
        if (getItemViewType(position) == ViewType.HEADER_POST)
            return;
        // The index comes from the holder's layout position rather than the position argument,
        // through the same header offset.
        realPosition = getRealPosition(holder);

        switch (type) {
            case ViewType.FOOTER:
                // footer 隐藏
                holder.getConvertView().setVisibility(View.GONE);
                break;
            case ViewType.DATA_FINDCOUPON_NORMAL:
                // For the EMPTY type there is no case, so the placeholder row never touches mData.
                setCouponGoodArticle(holder, mData.get(realPosition));
                break;
            case ViewType.DATA_DRAFT:
                setDraft(holder, mData.get(realPosition));
                break;
            case ViewType.DATA_NORMAL:
                setData(holder, mData.get(realPosition));
                break;
            case ViewType.DATA_POST:
                setShaidanData(holder, mData.get(realPosition));
                break;
            case ViewType.TIAOFU_2COLSPAN:
                setTiaofu(holder, mData.get(realPosition));
                break;
            case ViewType.TIAOFU_1COLSPAN:
                setTiaofu(holder, mData.get(realPosition));
                break;
            case ViewType.DATA_CARDVIEW:
                setDataByDataCardView(holder, mData.get(realPosition));
                break;
            case ViewType.BANNER_AD:
            case ViewType.DATA_AD:
                setAd(holder, mData.get(realPosition));
                break;
            case ViewType.GROUPTITLE:
                setGroupTitle(holder, mData.get(realPosition));
                break;
            case ViewType.DATA_EMPTY:
                // The in-list empty row uses its layout as is, and nothing is bound.
                break;
            case ViewType.DATA_TEXT:
                setHeaderText(holder, mData.get(realPosition));
                break;
            case ViewType.DATA_MULTIMG:
            case ViewType.DATA_MULTIMG_SQUARE:
            case ViewType.DATA_MULTIMG_N:
                // This setter takes the index and reads mData itself, so it uses the same
                // offset-adjusted position.
                setMultImageN(holder, realPosition);
                break;
            case ViewType.DATA_BIGMEDIA:
                setBigMedia(holder, mData.get(realPosition));
                break;
            case ViewType.DATA_BIGMEDIA_VIDEO:
                // The data index is also passed on as the player's play position.
                setBigMediaVideo(holder, mData.get(realPosition), realPosition);
                break;
            case ViewType.DATA_RANKLIST:
                setDataByRankList(holder, mData.get(realPosition));
                break;
            case ViewType.HEADER_POST:

                break;
        }
    }

    public int getRealPosition(int position) {
        // With a header, position 1 maps to index 0 and position 0 maps to -1. Callers test for
        // the header row before using the result as an index.
        int realPosition = position;
        if (mPostHeaderView != null)
            realPosition = position - 1;
        return realPosition;
    }

    public int getRealPosition(BaseViewHolder holder) {
        // Uses getLayoutPosition, so the index matches what is currently laid out on screen.
        return getRealPosition(holder.getLayoutPosition());
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one row, the EMPTY placeholder. The header is not
        // counted in that case.
        if (mData == null || mData.size() == 0)
            return 1;
        if (mPostHeaderView != null) {
            return mData.size() + 1;
        } else
            return mData.size();
    }

    /**
     * 找券商品
     */
    void setCouponGoodArticle(BaseViewHolder holder, ArticleBean aBean) {
        // Title and main image are set for any bean; the price, coupon and volume views are filled
        // only for a CouponGoodArticleBean.
        holder.setText(R.id.ad_txt_title, aBean.getArticleTitle());
        ImageLoaderUtil.getInstance().loadImage(mContext, aBean.getMainImage(), R.drawable.placehold, holder.getView(R.id.ad_img_data));
        // For other bean classes these three views are not written, so a recycled holder keeps
        // whatever text it showed before.
        if(aBean instanceof CouponGoodArticleBean) {
            CouponGoodArticleBean couponbean = (CouponGoodArticleBean)aBean;
            holder.setText(R.id.tv_price, couponbean.getPrice());
            holder.setText(R.id.tv_quan_price, couponbean.getCouponPrice());
            // The claim count is shown with a fixed text suffix appended.
            holder.setText(R.id.tv_findcoupon_volume, couponbean.getVolume()+"人领用");
        }
    }

    /**
     * The bean's gif-image URL is the video source, and the main image is the thumbnail shown
     * before playback.
     */
    void setBigMediaVideo(BaseViewHolder holder, ArticleBean aBean, int position) {
        holder.setText(R.id.txt_article_title, aBean.getArticleTitle())
                .setText(R.id.txt_short_title, aBean.getShortTitle())
                .setText(R.id.tv_business_name, aBean.getBusinessName())
                .setText(R.id.post_item_createtime, aBean.getDisplayCreateTime());

        videoPlayer = holder.getView(R.id.video_player);
        if (videoCallback == null) {
            videoCallback = new ListVideoCallback();
        }
        // The shared tag plus the data index let GSY tell which list row owns the current
        // playback.
        videoPlayer.setPlayTag(TAG);
        videoPlayer.setPlayPosition(position);
        // Lazy setup records the URL and title without preparing playback, so binding stays cheap
        // while scrolling.
        videoPlayer.setUpLazy(aBean.getGifImage(), false, null, null, aBean.getArticleTitle());
        // Auto-rotation and system-rotation following are both turned off for list players.
        videoPlayer.setRotateViewAuto(false);
        videoPlayer.setRotateWithSystem(false);

        // Every player shares the single ListVideoCallback, which mutes playback once it is
        // prepared.
        videoPlayer.setVideoAllCallBack(videoCallback);
        // The same player view is cast to EmptyControlVideoPlayer to load the thumbnail with a
        // placeholder.
        EmptyControlVideoPlayer player = holder.getView(R.id.video_player);
        player.loadThumbImage(aBean.getMainImage(), R.drawable.placeholder_c);
    }

    void setBigMedia(BaseViewHolder holder, final ArticleBean aBean) {
        holder.setText(R.id.txt_article_title, aBean.getArticleTitle())
                .setText(R.id.txt_short_title, aBean.getShortTitle())
                .setText(R.id.tv_business_name, aBean.getBusinessName())
                .setText(R.id.post_item_createtime, aBean.getDisplayCreateTime());
        final ImageView mainImg = holder.getView(R.id.iv_mainImg);
        // With a gif URL, Glide is asked to serve it only from cache, so nothing is downloaded
        // during binding. Without one, the static main image loads directly.
        if (!TextUtils.isEmpty(aBean.getGifImage())) {
            GlideApp.with(mContext).load(aBean.getGifImage()).onlyRetrieveFromCache(true).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A cache miss lands here. The bean is marked as not loaded, and the static
                    // main image is loaded through the main-thread handler.
                    Log.d(TAG, "onLoadFailed: " + e);
                    aBean.setLoadGifComplete(false);
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoaderUtil.getInstance().loadImage(mContext, aBean.getMainImage(), R.drawable.placeholder_c, mainImg);
                        }
                    });
                    // Returning false lets Glide finish its default failure handling on the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Log.d(TAG, "onResourceReady: " + resource);
                    // A cached gif counts as loaded, and returning false lets Glide set the
                    // drawable on the image view.
                    aBean.setLoadGifComplete(true);
                    return false;
                }
            }).into(mainImg);
        } else
            ImageLoaderUtil.getInstance().loadImage(mContext, aBean.getMainImage(), R.drawable.placeholder_c, mainImg);
    }

    public void playGif(final BaseViewHolder holder, final ArticleBean aBean, Fragment fragment) {
        // Acts only on DATA_BIGMEDIA beans with a gif URL; calls for other beans do nothing.
        if (!TextUtils.isEmpty(aBean.getGifImage()) && aBean.getDisplayStyle() == ViewType.DATA_BIGMEDIA) {
            Log.d(TAG, "playGif: bean.loadGifComplete" + aBean.isLoadGifComplete());
            // The flag is set before the load starts, not when it finishes.
            aBean.setLoadGifComplete(true);
            // Loads the gif through the fragment's lifecycle, with the main image as its
            // thumbnail, into the same iv_mainImg view that setBigMedia uses.
            ImageLoaderUtil.getInstance().loadGifWithThumbnail(fragment, aBean.getGifImage(), aBean.getMainImage(),
                    R.drawable.placeholder_c, holder.getView(R.id.iv_mainImg));
            Log.d(TAG, "playGif--after: " + aBean.getGifImage() + " view.tag:" + holder.getView(R.id.iv_mainImg).getTag());
        }
    }

    /**
     * 作品多图类型数据
     */
    void setMultImageN(final BaseViewHolder viewHolder, int position) {
        // position is already a data index, adjusted for the header by the caller.
        ArticleBean aBean = mData.get(position);
        viewHolder.setText(R.id.txt_article_title, aBean.getArticleTitle())
                .setText(R.id.txt_short_title, aBean.getShortTitle())
                .setText(R.id.tv_business_name, aBean.getBusinessName())
                .setText(R.id.post_item_createtime, aBean.getDisplayCreateTime());

        // When the thumbnail list is null, the grid, the count and the click handling are all left
        // untouched.
        if (aBean.getMultImageList() != null) {
            NineGridView nineGridView = viewHolder.getView(R.id.nine_grid_view);
            nineGridView.setAdapter(new NineImageAdapter(mContext, aBean.getMultImageList()));
            int countLength = aBean.getMultImageList().size();
            // The count prefers the full-size list when it is valid. For example, 4 thumbnails and
            // 9 full images show 9.
            if (ArrayUtil.isValidate(aBean.getMultBigImageArray())) {

                countLength = aBean.getMultBigImageArray().size();
            }
            viewHolder.setText(R.id.tv_image_count,
                    String.format(templateImageCount, countLength));
            // 使用 ImageWatcherHelper 实现多图浏览
            if (mImageWatcherHelper != null) {
                List<ImageView> imagelist = nineGridView.getImageViews();
                final SparseArray<ImageView> sparseArray = new SparseArray<>();
                final List<Uri> imageWatcherList = new ArrayList<>();
                final String aTitle = aBean.getArticleTitle();
                final String aSubTitle = aBean.getShortTitle();

                // The viewer uses the full-size URLs when valid, and otherwise the thumbnails.
                List<String> images = aBean.getMultBigImageArray();
                if (!ArrayUtil.isValidate(images))
                    images = aBean.getMultImageList();
                for (int i = 0; i < images.size(); i++) {
                    // Only indices that have a grid ImageView get one in sparseArray. With 9 URLs
                    // and 6 grid views, keys 0 to 5 are filled while all 9 URIs are listed.
                    if (imagelist.size() > i)
                        sparseArray.put(i, imagelist.get(i));
                    imageWatcherList.add(Uri.parse(images.get(i)));
                }

                // The index provider is rebuilt on each image tap, so its callback holds this
                // row's title, subtitle and holder.
                nineGridView.setOnImageClickListener(new NineGridView.OnImageClickListener() {
                    @Override
                    public void onImageClick(int i, View view) {
                        mImageWatcherHelper.setIndexProvider(new SimpleListIndexProvider(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A tap inside the viewer closes it first, then forwards the click
                                // as an item click for this holder.
                                if (mItemClickListener != null) {
                                    mImageWatcherHelper.handleBackPressed();
                                    mItemClickListener.onItemClick(view, viewHolder);
                                }
                            }
                        }, aTitle, aSubTitle));
                        // Opening from the tapped view lets the viewer start at that image, with
                        // sparseArray mapping indices back to their grid views.
                        mImageWatcherHelper.show((ImageView) view, sparseArray, imageWatcherList);
                    }
                });
            }
        }
    }

    void setAd(BaseViewHolder holder, ArticleBean aBean) {
        // Ad rows bind only the main image.
        ImageLoaderUtil.getInstance().loadImage(mContext, aBean.getMainImage(), R.drawable.placehold, holder.getView(R.id.iv_mainImg));
    }

    void setDraft(BaseViewHolder holder, ArticleBean aBean) {
        holder.setText(R.id.draft_item_title, aBean.getArticleTitle());
        // The category name is written only when present; otherwise the state view keeps the
        // layout's text or a recycled value.
        if (aBean.getCategory() != null && !StringUtil.isEmpty(aBean.getCategory().getName())) {
            holder.setText(R.id.draft_item_state, aBean.getCategory().getName());
        }
        // Drafts show the post image rather than the main image.
        ImageLoaderUtil.getInstance().loadImage(mContext, aBean.getPostImage(), R.drawable.placeholder_c, holder.getView(R.id.draft_item_img));
    }

    private void setTiaofu(BaseViewHolder holder, ArticleBean aBean) {
        // Tiaofu rows use the top title pair instead of the article title and short title.
        holder.setText(R.id.txt_article_title, aBean.getTopTitle())
                .setText(R.id.txt_article_shorttitle, aBean.getTopShortTitle());
        ImageLoaderUtil.getInstance().loadImage(mContext, aBean.getMainImage(), R.drawable.placehold, holder.getView(R.id.iv_mainImg));

    }

    private void setShaidanData(BaseViewHolder holder, ArticleBean aBean) {
        holder.setText(R.id.post_item_title, aBean.getArticleTitle())
                .setText(R.id.post_item_createtime, aBean.getDisplayCreateTime())
                .setText(R.id.post_item_commentnumber, commentFix + " " + aBean.getCommentNumber());

        if (aBean.getCategory() != null && !StringUtil.isEmpty(aBean.getCategory().getName())) {
            holder.setText(R.id.post_item_tagvalue, aBean.getCategory().getName());
        }
        ImageLoaderUtil.getInstance().loadImage(mContext, aBean.getPostImage(), R.drawable.placeholder_c, holder.getView(R.id.post_item_img));
    }

    private void setData(BaseViewHolder holder, ArticleBean aBean) {
        // The pin icon is shown only for top articles.
        if (aBean.isTopArticle()) {
            holder.setVisible(R.id.iv_zd, true);
        } else {
            holder.setVisible(R.id.iv_zd, false);
        }
        // buyUrl must not be null. A JSON array is parsed only while the bean has no buttons, and
        // the result is cached on the bean, so later binds skip parsing. On a parse error the
        // buttons stay null and the button is hidden below.
        if (!aBean.getBuyUrl().isEmpty() && aBean.getButtons() == null && aBean.getBuyUrl().contains("[")) {
            try {
                aBean.setButtons(JSON.parseArray(aBean.getBuyUrl(), ArticleBuyButtonBean.class));
            } catch (Exception e) {
                Log.e(TAG, "initNativeView: JSON.parse BuyButton", e);
            }
        }
        if (aBean.getButtons() != null && aBean.getButtons().size() > 0) {
            // The label comes from the last button in the list; a missing or empty label hides the
            // button.
            String text = aBean.getButtons().get(aBean.getButtons().size() - 1).getLbt();
            if (!StringUtil.isEmpty(text))
                holder.setVisible(R.id.ad_button_list, true).setText(R.id.ad_button_list, text);
            else holder.setVisible(R.id.ad_button_list, false);
        } else holder.setVisible(R.id.ad_button_list, false);
        holder.setText(R.id.ad_txt_title, aBean.getArticleTitle())
                .setText(R.id.ad_txt_shorttitle, aBean.getShortTitle())
                .setText(R.id.ad_txt_business_name, aBean.getBusinessName())
                .setText(R.id.ad_txt_display_time, aBean.getDisplayCreateTime());
        // The main image loads with the generic placeholder, like the other list styles.
        ImageLoaderUtil.getInstance().loadImage(mContext, aBean.getMainImage(), R.drawable.placehold, holder.getView(R.id.ad_img_data));
    }

    /**
     * 文章分组标题
     */
    private void setGroupTitle(BaseViewHolder holder, ArticleBean aBean) {
        holder.setText(R.id.txt_autocv_grouptitle, aBean.getArticleTitle());
    }

    private void setHeaderText(BaseViewHolder holder, ArticleBean aBean) {
        // An empty title hides its view instead of showing blank text.
        if (StringUtil.isEmpty(aBean.getArticleTitle())) {
            holder.setVisible(R.id.txt_autocv_header_title, false);
        } else {
            // Literal "<br/>" markers become line breaks, so one string can hold several lines.
            String title = aBean.getArticleTitle().replace("<br/>", "\n");
            holder.setVisible(R.id.txt_autocv_header_title, true);
            holder.setText(R.id.txt_autocv_header_title, title);
        }
        if (StringUtil.isEmpty(aBean.getShortTitle())) {
            holder.setVisible(R.id.txt_autocv_header_desc, false);
        } else {
            String desc = aBean.getShortTitle().replace("<br/>", "\n");
            holder.setVisible(R.id.txt_autocv_header_desc, true);
            holder.setText(R.id.txt_autocv_header_desc, desc);
        }
    }

    // 短标题中的 JSON 按样式 s 映射到对应的控件并显示文字 t
    private void setDataByDataCardView(BaseViewHolder holder, ArticleBean aBean) {
        // The title and main image are always set, whatever the short title holds.
        holder.setText(R.id.txt_article_title, aBean.getArticleTitle());

        ImageLoaderUtil.getInstance().loadImage(mContext, aBean.getMainImage(), R.drawable.placehold, holder.getView(R.id.iv_mainImg));
        // Buttons already on the bean win. Otherwise a buyUrl containing "{" is parsed; on failure
        // the error is logged and buys keeps its earlier value.
        if (aBean.getButtons() != null && aBean.getButtons().size() > 0) {
            buys = aBean.getButtons();
        } else if (!aBean.getBuyUrl().isEmpty() && aBean.getBuyUrl().contains("{")) {
            try {
                buys = JSON.parseArray(aBean.getBuyUrl(), ArticleBuyButtonBean.class);
            } catch (Exception e) {
                Log.e(TAG, "setDataByDisplayStyle: " + e);
            }
        }

        // shortTitle, when it holds JSON, is an array of entries with style s and text t;
        // shortTitle must not be null. The labels start hidden, as in the layout, for each row.
        for (int id : styleMapResrouceId.values()) holder.getView(id).setVisibility(View.GONE);
        // Non-JSON short titles leave all style labels hidden.
        if (aBean.getShortTitle().contains("{")) {
            try {
                shortTitleButtons = JSON.parseArray(aBean.getShortTitle(), ArticleBuyButtonBean.class);
                // Each entry picks a label by its s key. For
                // [{s:"bg_red",t:"A"},{s:"color_green",t:"B"},{s:"color_red",t:"C"}], the bg_red
                // view shows A and the time view ends with C.
                _buttonsSize = shortTitleButtons.size();

                for (int i = 0; i < _buttonsSize; i++) {
                    _buttonS = shortTitleButtons.get(i).getS();
                    // Entries marked "br" carry no label and are skipped.
                    if (_buttonS.equals("br"))
                        continue;
                    // "none" makes the border-red label INVISIBLE, so it keeps its space in the
                    // layout, unlike the GONE reset.
                    if (_buttonS.equals("none")) {
                        holder.getView(R.id.txt_autocv_color_border_red).setVisibility(View.INVISIBLE);
                        continue;
                    }
                    // Unknown style keys are ignored. An entry with a null s throws inside the
                    // try, so the error is logged and the remaining entries are skipped.
                    if (styleMapResrouceId.containsKey(_buttonS)) {
                        holder.setText(styleMapResrouceId.get(_buttonS), shortTitleButtons.get(i).getT())
                                .setVisible(styleMapResrouceId.get(_buttonS), true);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "setDataByDataCardView: ", e);
            }
        }
    }


    private void setDataByRankList(BaseViewHolder holder, ArticleBean aBean) {
        // An item is shown for each entry that multTitle, multBigImageArray and multImageList all
        // hold: the second with two or more, the third only with exactly RANKLIST_ITEM_MAXSIZE.
        if (ArrayUtil.isValidate(aBean.getMultTitle())) {
            // The slot count is the shortest of the three lists. For example, 3 titles, 2 full
            // images and 3 thumbnails give 2, so slot 2 shows and slot 3 hides.
            int size = Math.min(aBean.getMultTitle().size(), Math.min(aBean.getMultBigImageArray().size(), aBean.getMultImageList().size()));
            holder.setText(R.id.ranklist_title, aBean.getArticleTitle())
                    .setText(R.id.ranklist_item1_title, aBean.getMultTitle().get(0))
                    .setVisible(R.id.ranklist_item2, size > 1)
            ;
            // The full-image entry is stored on the slot view under ranklist_url_key, so a click
            // handler can read it from the clicked view.
            holder.getView(R.id.ranklist_item1).setTag(R.id.ranklist_url_key, aBean.getMultBigImageArray().get(0));
            ImageLoaderUtil.getInstance().loadImage(mContext, aBean.getMultImageList().get(0), R.drawable.placehold, holder.getView(R.id.ranklist_item1_image));
            // Slot 2's title, tag and image are set only when it is visible.
            if (size > 1) {
                holder.setText(R.id.ranklist_item2_title, aBean.getMultTitle().get(1));
                holder.getView(R.id.ranklist_item2).setTag(R.id.ranklist_url_key, aBean.getMultBigImageArray().get(1));
                ImageLoaderUtil.getInstance().loadImage(mContext, aBean.getMultImageList().get(1), R.drawable.placehold, holder.getView(R.id.ranklist_item2_image));
            }
            if (size == RANKLIST_ITEM_MAXSIZE) {
                holder.setVisible(R.id.ranklist_item3, true);
                holder.setText(R.id.ranklist_item3_title, aBean.getMultTitle().get(2));
                ImageLoaderUtil.getInstance().loadImage(mContext, aBean.getMultImageList().get(2), R.drawable.placehold, holder.getView(R.id.ranklist_item3_image));
                // Slot 3 gets the same title, image and tag treatment as the first two slots.
                holder.getView(R.id.ranklist_item3).setTag(R.id.ranklist_url_key, aBean.getMultBigImageArray().get(2));
            } else {
                holder.setVisible(R.id.ranklist_item3, false);
            }
        }
    }

    //播放视频之后onPrepared回调的控制音量的监听器。
    class ListVideoCallback extends GSYSampleCallBack {
        @Override
        public void onPrepared(String url, Object... objects) {
            // The super call runs first, and muting is applied once the video is prepared.
            super.onPrepared(url, objects);

            // Muting is set on the shared GSYVideoManager instance, so it applies to whatever the
            // manager is playing, not only this row.
            GSYVideoManager.instance().setNeedMute(true);
            Log.d(TAG, "onPrepared: ");
        }
    }
}

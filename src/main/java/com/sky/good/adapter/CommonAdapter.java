/*
 * Base RecyclerView adapter that inflates one layout for every row, hands each row's data to the
 * subclass through setUI, and forwards row taps to an optional click listener. Binding also drives
 * paging: each bind checks whether the row is near the end of the list and, when more data is
 * allowed and no load is running, asks the load-more listener for another page. Callers report the
 * result of each page through loadComplete, which clears the loading flag and decides whether
 * further loads are allowed.
 */
package com.sky.good.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final String TAG = "CommonAdapter";
    protected List<T> mDatas;
    protected int mLayoutId;
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected IItemClickListener mItemClickListener;
    /**
     * Starts false, so no load-more request is made until loadComplete reports LOAD_SUCCESS or
     * setNextLoadEnable(true) is called.
     */
    private boolean mNextLoadEnable = false;//是否继续加载
    private boolean mLoading;  //是否加载中
    private RequestLoadMoreListenter mRequestLoadMoreListenter; //加数据的接口
    /**
     * Defaults to 0, meaning only binding the last row triggers a load.
     */
    private int mPreLoadNumber;  //还有多少个条数时开始加载
    private RecyclerView mRecyclerView;

    public static final int LOAD_UNKNOW = 0;
    public static final int LOAD_SUCCESS = 1;
    public static final int LOAD_END = 2;
    public static final int LOAD_ERROR = -1;
    /**
     * Marks int parameters meant to hold one of the LOAD_ constants; it carries no checks of its
     * own.
     */
    public @interface LoadState {
    }

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    public void bindToRecycleView(RecyclerView recyclerView) {
        setRecyclerView(recyclerView);
        getRecyclerView().setAdapter(this);
    }

    public void setItemClickListener(IItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder viewHolder = new BaseViewHolder(mInflater.inflate(mLayoutId, parent, false));
        // The listener field is read at tap time, so a listener set after holders exist still
        // takes effect.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, viewHolder);
                }
            }
        });
        addChildClickListener(viewHolder);
        return viewHolder;
    }

    public abstract void addChildClickListener(BaseViewHolder viewHolder);

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        setUI(holder, mDatas.get(position));
        autoLoadMore(position);
    }

    public abstract void setUI(BaseViewHolder holder, T data);

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 如果开始了加载，并且截至到recycleview滑动的时候，position大于预加载的值了，就继续加载数据
     * @param position 当前要滑动的位置坐标
     */
    protected void autoLoadMore(int position) {
        // Worked case: with 20 items and a pre-load number of 5, positions up to 13 return here
        // (14 < 15), and position 14 onward goes on to the checks below.
        if (position +1 < getItemCount() - getPreLoadNumber()) {
            return;
        }
        if (!isNextLoadEnable()) {
            return;
        }
        if (isLoading()) {
            return;
        }
        if (mRequestLoadMoreListenter != null) {
            if (getRecyclerView() != null) {
                // Posting defers the callback until after the current bind, so the listener's data
                // changes are not made while RecyclerView is binding; without a RecyclerView the
                // callback runs at once.
                getRecyclerView().post(new Runnable() {
                    @Override
                    public void run() {
                        mRequestLoadMoreListenter.OnLoadMoreRequested();
                    }
                });
            } else {
                mRequestLoadMoreListenter.OnLoadMoreRequested();
            }
        }
    }

    /**
     * 在完成一页加载之后，来决定是否可以继续加载
     * @param loadState
     */
    public void loadComplete(@LoadState int loadState) {
        // The flag is cleared for every state, including LOAD_ERROR and LOAD_UNKNOW, which leave
        // the next-load flag as it was.
        setLoading(false);
        switch (loadState) {
            case LOAD_END:
                setNextLoadEnable(false);
                break;
            case LOAD_SUCCESS:
                setNextLoadEnable(true);
                break;
            case LOAD_ERROR:
                break;
        }
    }

    public boolean isNextLoadEnable() {
        return mNextLoadEnable;
    }

    public void setNextLoadEnable(boolean nextLoadEnable) {
        mNextLoadEnable = nextLoadEnable;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public RequestLoadMoreListenter getRequestLoadMoreListenter() {
        return mRequestLoadMoreListenter;
    }

    public void setRequestLoadMoreListenter(RequestLoadMoreListenter listenter) {
        mRequestLoadMoreListenter = listenter;
    }

    public int getPreLoadNumber() {
        return mPreLoadNumber;
    }

    public void setPreLoadNumber(int preLoadNumber) {
        // Values of 1 or less are ignored and keep the previous number.
        if (preLoadNumber > 1) {
            mPreLoadNumber = preLoadNumber;
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /**
     * 加载数据的接口
     */
    public interface RequestLoadMoreListenter {
        void OnLoadMoreRequested();
    }
}

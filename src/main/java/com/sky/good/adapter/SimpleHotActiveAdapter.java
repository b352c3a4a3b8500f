package com.sky.good.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sky.good.R;
import com.sky.good.bean.PageButton;
import com.sky.good.utils.ArrayUtil;
import com.sky.good.utils.imageloader.ImageLoaderUtil;

import java.util.List;

/**
 * Adapter for PageButton items in a fixed layout, showing each item's title and logo.
 */
public class SimpleHotActiveAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final String TAG = SimpleHotActiveAdapter.class.getSimpleName();
    private Context mContext;
    private List<PageButton> _data;
    private PageButton _item;
    private LayoutInflater mInflater;
    private IItemClickListener _itemClickListener;

    public SimpleHotActiveAdapter(Context context, List<PageButton> data,
                                  IItemClickListener itemClickListener) {
        mContext = context;
        _data = data;
        // The click listener may be null; clicks are then ignored.
        _itemClickListener = itemClickListener;
    }

    /**
     * Called when RecyclerView needs a new {@link BaseViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(BaseViewHolder, int)} . Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link "findViewById(int)"} calls.
     *
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     *               an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(BaseViewHolder, int)
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(mContext);
        View itemView =
            mInflater.inflate(R.layout.layout_hot_active_item, parent, false);
        final BaseViewHolder viewHolder = new BaseViewHolder(itemView);
        // The listener field is read at click time, not when the holder is created.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_itemClickListener == null) {
                    return;
                }
                _itemClickListener.onItemClick(v, viewHolder);
            }
        });
        return viewHolder;
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link BaseViewHolder#itemView} to reflect the item at
     * the given position.
     * <p>
     * Note that unlike {@link ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link BaseViewHolder#getAdapterPosition()}
     * which will have the updated adapter position.
     * <p>
     * Override {@link #onBindViewHolder(BaseViewHolder, int, List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     *               item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // When ArrayUtil.isValidate rejects the list, or the position is past its end, the holder
        // keeps whatever it showed before.
        if (!ArrayUtil.isValidate(_data)) {
            return;
        }
        if (position >= _data.size()) {
            return;
        }
        // This field is overwritten on every bind and only holds the item bound last.
        _item = _data.get(position);
        holder.setText(R.id.tv_hot_active_title, _item.getTitle());
        // The cast requires iv_hot_active_icon in layout_hot_active_item to be an
        // AppCompatImageView.
        ImageLoaderUtil.getInstance().loadImage(mContext, _item.getLogo(),
                R.drawable.placehold,
                (AppCompatImageView) holder.getView(R.id.iv_hot_active_icon));
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        // The count is 0 whenever ArrayUtil.isValidate rejects the list, which matches the guard
        // in onBindViewHolder.
        if (!ArrayUtil.isValidate(_data)) {
            return 0;
        }
        return _data.size();
    }
}

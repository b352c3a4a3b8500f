/*
 * Shows strings as single-line, end-ellipsized TextViews built in code, and can cap how many
 * appear. The cap is defaultLine times maxSpanCount items, and toggleMaxLine switches between that
 * cap and no cap. showArrow then tells the callback listener whether the list is expanded and
 * whether the data is long enough for a toggle to matter. Row taps go to an optional item click
 * listener.
 */
package com.sky.good.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sky.good.R;
import com.sky.good.utils.ArrayUtil;

import java.util.List;

public class SimpleStringAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final String TAG = getClass().getSimpleName();
    private List<String> _mData;
    private Context _mContext;
    private int _paddingPx = 0;
    /**
     * Rows shown while collapsed; multiplied by the span count to get the cap.
     */
    private int _defaultLine;

    /***
     * 0无限制 &gt; 0限制
     */
    private int _maxDataLenth = 0;

    private int _maxSpanCount;

    IItemClickListener mItemClickListener;

    IActionCallbackListener mActionCallbackListener;

    public interface IActionCallbackListener {
        void toggleLine(boolean isExpand, boolean hasExpandAction);
    }

    public SimpleStringAdapter(Context context, List<String> mData,
                               int defaultLine,
                               int maxSpanCount) {
        _mData = mData;
        _mContext = context;
        _paddingPx = context.getResources().getDimensionPixelSize(R.dimen.search_grouptitle_padding);
        _defaultLine = defaultLine;
        _maxSpanCount = maxSpanCount;
        // Example: 2 lines and 4 spans cap the list at 8 items; if either value is 0 the cap is 0,
        // which means no limit.
        _maxDataLenth = defaultLine * maxSpanCount;
    }

    public void setItemClickListener(IItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }


    public void setActionCallbackListener(IActionCallbackListener actionCallbackListener) {
        this.mActionCallbackListener = actionCallbackListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView =
            new TextView(_mContext);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(_mContext.getResources().getColor(R.color.button_def_text_color));
        textView.setPadding(
            _paddingPx, _paddingPx,
            0, _paddingPx);

        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        final BaseViewHolder viewHolder = new BaseViewHolder(textView);
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, viewHolder);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (null == _mData) {
            return;
        }
        if (position >= _mData.size()) {
            return;
        }
        ((TextView) holder.getConvertView()).setText(_mData.get(position));
    }

    @Override
    public int getItemCount() {
        if (null == _mData || _mData.size() == 0) {
            return 0;
        }
        // With a cap of 8 and 11 strings, 8 is returned; with 5 strings, 5.
        if (_maxDataLenth > 0 && _mData.size() > _maxDataLenth) {
            return _maxDataLenth;
        }
        return _mData.size();
    }

    /**
     * Switches between the limited and the unlimited item count.
     */
    public void toggleMaxLine() {
        // The item count changes here, but the RecyclerView only redraws once it is told the data
        // changed, which this method does not do itself.
        if (_maxDataLenth > 0) {
            _maxDataLenth = 0;
        } else {
            _maxDataLenth = _defaultLine * _maxSpanCount;
        }
        showArrow();
    }

    /**
     * Tells the listener whether the list is expanded and whether it can be expanded at all.
     */
    public void showArrow() {
        if (this.mActionCallbackListener != null) {
            // Compares against the recomputed default cap rather than _maxDataLenth, so the result
            // is the same whether the list is expanded or collapsed; with a cap of 8, nine or more
            // strings give true.
            boolean hasArrow = ArrayUtil.isValidate(_mData) && _mData.size() > _defaultLine * _maxSpanCount;
            this.mActionCallbackListener.toggleLine(_maxDataLenth == 0, hasArrow);
        }
    }

    /**
     * @return the _maxSpanCount
     */
    public int getMaxSpanCount() {
        return _maxSpanCount;
    }

    /**
     * @param _maxSpanCount the _maxSpanCount to set
     */
    public void setMaxSpanCount(int _maxSpanCount) {
        // The cap is not recomputed here; the new span count takes effect at the next collapse
        // through toggleMaxLine and in showArrow.
        this._maxSpanCount = _maxSpanCount;
    }

}

package com.sky.good.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sky.good.R;
import com.sky.good.bean.UserAssetsChangeLogBean;

import java.util.List;
import java.util.Locale;

/**
 * Rows of the user's asset change log: reason, time, and the signed change of score and gold.
 */
public class UserAssetsInfoAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    private List<UserAssetsChangeLogBean> _data;
    private IItemClickListener _itemClickListener;
    private String strScore, strGold;

    public UserAssetsInfoAdapter(Context context, List<UserAssetsChangeLogBean> data,
                                 IItemClickListener itemClickListener) {
        mContext = context;
        _data = data;
        // The click listener may be null; clicks are then ignored.
        _itemClickListener = itemClickListener;
        strScore = context.getString(R.string.str_user_asset_score);
        strGold = context.getString(R.string.str_user_asset_gold);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_user_assets, parent, false);
        final BaseViewHolder viewHolder = new BaseViewHolder(itemView);
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_itemClickListener != null) {
                    _itemClickListener.onItemClick(v, viewHolder);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        UserAssetsChangeLogBean item = _data.get(position);
        // Gold is shown rounded, as the user centre shows the balance.
        holder.setText(R.id.tv_user_assets_title, item.getTitle())
                .setText(R.id.tv_user_assets_time, item.getCreateTime())
                .setText(R.id.tv_user_assets_score, strScore + String.format(Locale.US, "%+d", item.getScore()))
                .setText(R.id.tv_user_assets_gold, strGold + String.format(Locale.US, "%+d", Math.round(item.getGold())));
    }

    @Override
    public int getItemCount() {
        return _data == null ? 0 : _data.size();
    }
}

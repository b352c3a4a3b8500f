/*
 * Callback for a tapped row, receiving the clicked view and its holder.
 */
package com.sky.good.adapter;

import android.view.View;

public interface IItemClickListener {
    void onItemClick(View view, BaseViewHolder baseViewHolder);
}

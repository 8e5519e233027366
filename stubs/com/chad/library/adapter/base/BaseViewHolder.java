// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseViewHolder (not served).
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final BaseQuickAdapter adapter;

    public BaseViewHolder(@NonNull View itemView, BaseQuickAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    /**
     * These setters return nothing, where the library's return the holder so that calls can be
     * chained.
     */
    public void setImageResource(int viewId, int imageRes) {
        ((ImageView) itemView.findViewById(viewId)).setImageResource(imageRes);
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
    }

    public void setGone(int viewId, boolean visible) {
        itemView.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Taps on this child go to the adapter's OnItemChildClickListener.
    public void addOnClickListener(int viewId) {
        itemView.findViewById(viewId).setOnClickListener(v -> {
            if (adapter.childListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                adapter.childListener.onItemChildClick(adapter, v, getAdapterPosition());
            }
        });
    }
}

// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (not served): one row layout per
// item, bound by convert; holds the list it is given, as the library does.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseQuickAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    // A child registered with BaseViewHolder.addOnClickListener was tapped.
    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    // A row was tapped.
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    private final int layoutRes;
    private List data;
    OnItemChildClickListener childListener;
    private OnItemClickListener itemListener;

    public BaseQuickAdapter(int layoutRes, List data) {
        this.layoutRes = layoutRes;
        this.data = data == null ? new ArrayList() : data;
    }

    public abstract void convert(BaseViewHolder helper, Object item);

    public void setNewData(List data) {
        this.data = data == null ? new ArrayList() : data;
        notifyDataSetChanged();
    }

    public List getData() {
        return data;
    }

    public void addData(Object item) {
        // Every row is redrawn here, where the library notifies only the inserted row.
        data.add(item);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        childListener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false), this);
        holder.itemView.setOnClickListener(v -> {
            if (itemListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemListener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        // Only the data rows are counted, with none of the header, footer, empty or load-more
        // views the library's adapter can add.
        return data.size();
    }
}

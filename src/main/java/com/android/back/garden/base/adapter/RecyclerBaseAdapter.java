/*
 * Holds a list of items and turns it into RecyclerView rows. onBindViewHolder attaches the click
 * listener and passes each item to the subclass's bindDataForView, while the insert, remove and
 * replace methods change the list and send the matching notifications. Those notifications add
 * getHeadersCount(), so a subclass that puts rows before the data keeps them aligned.
 */
package com.android.back.garden.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a data list. Each item view reports clicks to onRecyclerItemListener; a
 * subclass may set its own click in bindDataForView, which replaces it.
 */
public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private final Context context;
    private final List<T> dataList;
    protected OnRecyclerItemListener onRecyclerItemListener;

    public RecyclerBaseAdapter(Context context, List<T> dataList) {
        this.context = context;
        // A null list becomes a new empty list. Any other list is kept by reference, so changes
        // made here also show in the caller's list.
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
    }

    protected abstract void bindDataForView(ViewHolder holder, T item, int position);

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The lambda keeps the position it was bound with; that is why inserts and removes rebind
        // the rows after the change.
        holder.itemView.setOnClickListener(v -> {
            if (onRecyclerItemListener != null) {
                onRecyclerItemListener.onItemClick(v, position);
            }
        });
        bindDataForView(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Adapter rows before the data rows (headers); 0 here.
     */
    public int getHeadersCount() {
        return 0;
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    public List<T> getDataList() {
        return dataList;
    }

    public Context getContext() {
        return context;
    }

    protected View getView(int layoutRes, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutRes, parent, false);
    }

    public void replaceData(List<T> list) {
        // Passing the adapter's own list skips the clear, which would otherwise empty that list
        // before copying it. A null list just empties the data.
        if (list != dataList) {
            dataList.clear();
            if (list != null) {
                dataList.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public void insertItems(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = dataList.size();
        dataList.addAll(list);
        // Example: with two headers and five items, adding three items notifies inserted rows 7 to
        // 9.
        notifyItemRangeInserted(getHeadersCount() + start, list.size());
    }

    public void insertItem(T item) {
        insertItem(item, dataList.size());
    }

    /**
     * Rows after the change are rebound too, since bound click handlers keep their position.
     */
    public void insertItem(T item, int position) {
        // The position must be from 0 to the current size, or List.add throws. Inserting at 1 into
        // four items leaves five, so rows 1 to 4 are rebound.
        dataList.add(position, item);
        notifyItemInserted(getHeadersCount() + position);
        notifyItemRangeChanged(getHeadersCount() + position, dataList.size() - position);
    }

    public void removeItem(int position) {
        dataList.remove(position);
        notifyItemRemoved(getHeadersCount() + position);
        // Removing index 1 from five items leaves four, so the three rows that moved up, 1 to 3,
        // are rebound.
        notifyItemRangeChanged(getHeadersCount() + position, dataList.size() - position);
    }

    public void removeAll() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setOnRecyclerItemListener(OnRecyclerItemListener onRecyclerItemListener) {
        this.onRecyclerItemListener = onRecyclerItemListener;
    }

    public interface OnRecyclerItemListener {
        void onItemClick(View view, int position);
    }
}

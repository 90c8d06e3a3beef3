/*
 * Lays out adapter rows as headers first, then data rows, then footers, and turns each adapter
 * position into one of these three bands in getItemViewType, onCreateViewHolder and getItemCount.
 * Header and footer views are stored under their view type, so onCreateViewHolder can return the
 * exact view that was added, while data rows go to bindCreateViewHolder. Overriding
 * getHeadersCount moves the parent's insert and remove notifications past the header rows.
 */
package com.android.back.garden.base.adapter;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter with header rows before and footer rows after the data rows. Positions given to
 * bindDataForView, getItem, insertItem and removeItem are data indexes.
 */
public abstract class HeaderAndFooterWrapper<T> extends RecyclerBaseAdapter<T> {
    /**
     * Header types are 100000, 100001, ... and footer types are 200000, 200001, ..., numbered in
     * the order the views are added. Data view types must stay clear of these values, or
     * onCreateViewHolder returns a header or footer view for them.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private final SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private final SparseArrayCompat<View> footViews = new SparseArrayCompat<>();

    public HeaderAndFooterWrapper(Context context, List<T> dataList) {
        super(context, dataList);
    }

    protected abstract ViewHolder bindCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerViews.get(viewType) != null) {
            return new ViewHolder(headerViews.get(viewType));
        }
        if (footViews.get(viewType) != null) {
            return new ViewHolder(footViews.get(viewType));
        }
        return bindCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with two headers, three data rows and one footer: positions 0 and 1 give 100000
        // and 100001, positions 2 to 4 ask the parent with data indexes 0 to 2, and position 5
        // gives footViews.keyAt(5 - 2 - 3) = 200000.
        if (position < getHeadersCount()) {
            return headerViews.keyAt(position);
        }
        int dataCount = getRealItemCount();
        if (position >= getHeadersCount() + dataCount) {
            return footViews.keyAt(position - getHeadersCount() - dataCount);
        }
        return super.getItemViewType(position - getHeadersCount());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int dataPosition = position - getHeadersCount();
        // Header and footer rows are not bound because their views are fixed. Data rows get the
        // data index, which is also the position the click listener reports.
        if (dataPosition >= 0 && dataPosition < getRealItemCount()) {
            super.onBindViewHolder(holder, dataPosition);
        }
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getRealItemCount() + footViews.size();
    }

    private int getRealItemCount() {
        return super.getItemCount();
    }

    public void addHeaderView(View view) {
        // Each new header goes after the ones already added, so every data and footer position
        // shifts by one; that is why the whole list is refreshed.
        headerViews.put(BASE_ITEM_TYPE_HEADER + headerViews.size(), view);
        notifyDataSetChanged();
    }

    public void addFootView(View view) {
        footViews.put(BASE_ITEM_TYPE_FOOTER + footViews.size(), view);
        notifyDataSetChanged();
    }

    @Override
    public int getHeadersCount() {
        return headerViews.size();
    }
}

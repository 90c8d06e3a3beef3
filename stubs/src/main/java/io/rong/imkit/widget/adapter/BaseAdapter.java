// Stand-in for the RongCloud IMKit list adapter base: a list of items, each drawn by newView/bindView.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    private final Context context;
    private final List<T> list = new ArrayList<>();

    public BaseAdapter(Context context) {
        this.context = context;
    }

    protected <V extends View> V findViewById(View view, int id) {
        return view.findViewById(id);
    }

    public void add(T item) {
        list.add(item);
    }

    public void addCollection(Collection<T> items) {
        list.addAll(items);
    }

    public void removeAll() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(context, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected abstract View newView(Context context, int position, ViewGroup group);

    protected abstract void bindView(View v, int position, T data);
}

package com.example.blu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per item of the list, shown in Android's simple list item: one line, or two (a name
 * over an address). The list is read at bind time, so notifyDataSetChanged shows its changes.
 */
abstract class RowAdapter<T> extends BaseAdapter {
    protected final List<T> list;
    private final Context context;

    RowAdapter(Context context, List<T> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    View row(View convertView, ViewGroup parent, String line1, String line2) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(line2 == null
                    ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(line1);
        if (line2 != null) {
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(line2);
        }
        return convertView;
    }
}

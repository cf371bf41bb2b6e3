/*
 * Turns a list of strings into one-line rows; ResponseAdapter inherits this unchanged for the
 * response list.
 */
package com.example.blu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One row per command text.
 */
public class JZHomeAdapter extends RowAdapter<String> {

    public JZHomeAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing null as the second line makes RowAdapter inflate the one-line layout and leave
        // text2 alone.
        return row(convertView, parent, list.get(position), null);
    }
}

package com.example.blu.adapter;

import android.content.Context;

import java.util.List;

/**
 * One row per response line, shown the same way as the command list.
 */
public class ResponseAdapter extends JZHomeAdapter {
    public ResponseAdapter(Context context, List<String> list) {
        super(context, list);
    }
}

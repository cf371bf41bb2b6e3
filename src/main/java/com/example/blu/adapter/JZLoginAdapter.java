/*
 * Shows one list row per string in the array, each with a text label and an image button. Pressing
 * a row's button saves a device type code in PrefsUtil under DEVICE_TYPE. It then opens
 * JZHomeActivity with the same code as the string extra "position". Rows 0 to 3 map to codes "0"
 * to "3", and any later row also maps to "3".
 */
package com.example.blu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.blu.R;
import com.example.blu.activity.JZHomeActivity;
import com.example.blu.untils.PrefsUtil;

public class JZLoginAdapter extends BaseAdapter {
    private String[] list;
    private Context context;

    public JZLoginAdapter(Context context, String[] list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count is the array length, so a null array throws NullPointerException here.
        return list.length;
    }

    @Override
    public Object getItem(int position) {
        // getView reads rows straight from the array, so no item object or id is exposed here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Views are inflated only when there is nothing to recycle. The holder stored as the tag
        // lets a reused row skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.jzloginitems, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.txt = convertView.findViewById(R.id.jzLoginItems_txt);
            viewHolder.image = convertView.findViewById(R.id.jzLoginItems_img);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.txt.setText(list[position]);
        // A new listener is set on every bind, so the captured position matches the row now shown
        // and not the row the recycled view held before.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    Intent intent = new Intent(context, JZHomeActivity.class);
                    intent.putExtra("position", "0");        //腋温枪

                    // Each branch both saves the code in preferences and puts the same code in the
                    // intent.
                    PrefsUtil.getInstance().edit().putString(PrefsUtil.DEVICE_TYPE, "0").apply();
                    context.startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(context, JZHomeActivity.class);
                    intent.putExtra("position", "1");        //额温枪

                    PrefsUtil.getInstance().edit().putString(PrefsUtil.DEVICE_TYPE, "1").apply();
                    context.startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent(context, JZHomeActivity.class);

                    PrefsUtil.getInstance().edit().putString(PrefsUtil.DEVICE_TYPE, "2").apply();
                    intent.putExtra("position", "2");        //          AI额枪
                    context.startActivity(intent);
                } else if (position == 3) {
                    Intent intent = new Intent(context, JZHomeActivity.class);
                    PrefsUtil.getInstance().edit().putString(PrefsUtil.DEVICE_TYPE, "3").apply();
                    intent.putExtra("position", "3");        //          手环
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, JZHomeActivity.class);
                    PrefsUtil.getInstance().edit().putString(PrefsUtil.DEVICE_TYPE, "3").apply();
                    intent.putExtra("position", "3");        //          手环
                    context.startActivity(intent);
                }

            }
        });
        return convertView;
    }

    /**
     * Caches the label and button of one row so that binding a reused row skips the view lookups.
     */
    private class ViewHolder {
        TextView txt;
        ImageButton image;
    }
}

package com.example.blu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.blu.model.BLEDeviceInfo;

import java.util.List;

/**
 * One row per scanned device: its name over its address.
 */
public class DeviceDialogAdapter extends BaseAdapter {
    private List<BLEDeviceInfo> list;
    private Context context;

    public DeviceDialogAdapter(Context context, List<BLEDeviceInfo> list) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(context, convertView, parent, list.get(position).getDeviceName(),
                list.get(position).getDeviceAddress());
    }

    static View bindRow(Context context, View convertView, ViewGroup parent, String name, String address) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(address);
        return convertView;
    }
}

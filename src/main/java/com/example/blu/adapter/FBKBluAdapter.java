package com.example.blu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.onecoder.fitblekit.Ble.FBKBleDevice.FBKBleDevice;

import java.util.List;

/**
 * One row per armband found by the FBK scan: its name over its address.
 */
public class FBKBluAdapter extends BaseAdapter {
    private List<FBKBleDevice> list;
    private Context context;

    public FBKBluAdapter(Context context, List<FBKBleDevice> list) {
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
        return DeviceDialogAdapter.bindRow(context, convertView, parent, list.get(position).getDeviceName(),
                list.get(position).getMacAddress());
    }
}

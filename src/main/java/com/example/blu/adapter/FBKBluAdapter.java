package com.example.blu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.onecoder.fitblekit.Ble.FBKBleDevice.FBKBleDevice;

import java.util.List;

/**
 * One row per armband found by the FBK scan: its name over its address.
 */
public class FBKBluAdapter extends RowAdapter<FBKBleDevice> {

    public FBKBluAdapter(Context context, List<FBKBleDevice> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(convertView, parent, list.get(position).getDeviceName(), list.get(position).getMacAddress());
    }
}

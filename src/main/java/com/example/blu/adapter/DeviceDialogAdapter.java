/*
 * Feeds the scanned-device list to RowAdapter, which reads it on every bind; a device whose
 * address is null gets a one-line row instead of two.
 */
package com.example.blu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.example.blu.model.BLEDeviceInfo;

import java.util.List;

/**
 * One row per scanned device: its name over its address.
 */
public class DeviceDialogAdapter extends RowAdapter<BLEDeviceInfo> {

    public DeviceDialogAdapter(Context context, List<BLEDeviceInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position must be below list.size(), which is what getCount reports.
        return row(convertView, parent, list.get(position).getDeviceName(), list.get(position).getDeviceAddress());
    }
}

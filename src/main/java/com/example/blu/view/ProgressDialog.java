/*
 * Shows a dialog holding a donut progress view and passes that view to the home activity's shared
 * instance, so JZHomeActivity.instance must be set before construction.
 */
package com.example.blu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.example.blu.R;
import com.example.blu.activity.JZHomeActivity;
import com.github.lzyzsd.circleprogress.DonutProgress;

public class ProgressDialog extends Dialog{
    DonutProgress progressBar;
    Handler handler;

    public ProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.progressdialog);
        progressBar = findViewById(R.id.donut_progress);
        JZHomeActivity.instance.getProgressView(progressBar);
        handler = new Handler();
    }
}

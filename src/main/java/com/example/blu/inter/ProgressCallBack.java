package com.example.blu.inter;

import android.view.View;

/**
 * Hands the DFU progress view to whoever drives it.
 */
public interface ProgressCallBack {
    void getProgressView(View view);
}

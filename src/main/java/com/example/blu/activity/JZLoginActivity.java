package com.example.blu.activity;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.blu.R;
import com.example.blu.adapter.JZLoginAdapter;

/**
 * The launcher: one row per device kind; a row's button opens JZHomeActivity for that kind.
 */
public class JZLoginActivity extends AppCompatActivity {
    private String[] deviceKinds = {"腋温枪", "额温枪", "AI额枪", "手环"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jzlogin);
        ListView list = findViewById(R.id.jzLogin_list);
        list.setAdapter(new JZLoginAdapter(this, deviceKinds));
    }
}

package com.drarofen.toolsboxallinone;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.tonicartos.superslim.LayoutManager;

import io.dcloud.H582732EC.R;

/**
 * The launcher: every tool under its category header, bookmarked tools first; a tap opens the
 * tool.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LayoutManager(this));
        recyclerView.setAdapter(new ToolsAdapter(this, ToolsCatalog.getDisplayList(this)));
    }
}

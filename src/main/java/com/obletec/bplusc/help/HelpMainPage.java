/*
 * Help index built in code. Topic names are fed to HelpMenuAdapter, taps go to
 * HelpMainPageItemClickListener, and an About line below the list opens HelpAbout.
 */
package com.obletec.bplusc.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnoto.client.R;
import com.obletec.bplusc.app.CMActivity;

import java.util.ArrayList;

/**
 * 帮助主页：帮助条目列表（点击打开 HelpPage），底部“关于”打开 HelpAbout
 */
public class HelpMainPage extends CMActivity {

    /** 帮助页面名称，下标即页码 */
    ArrayList pageNames = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first entry is page 0, so inserting a name here renumbers every later topic.
        pageNames.add("书架");
        pageNames.add("阅读");
        pageNames.add("听书");
        pageNames.add("下载");
        pageNames.add("账号与登录");
        pageNames.add("充值与订购");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        list.setAdapter(new HelpMenuAdapter(this, pageNames));
        list.setOnItemClickListener(new HelpMainPageItemClickListener(this));
        // Height 0 with weight 1 lets the list take all the space the About line leaves.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        TextView about = new TextView(this);
        about.setText("关于");
        about.setPadding(30, 30, 30, 30);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HelpMainPage.this, HelpAbout.class));
            }
        });
        root.addView(about);
        // The title layout is set before findViewById so that its activity_content frame exists.
        setContentView(R.layout.single_title);
        ((FrameLayout) findViewById(R.id.activity_content)).addView(root);
        setTitleBarText("帮助");
    }
}

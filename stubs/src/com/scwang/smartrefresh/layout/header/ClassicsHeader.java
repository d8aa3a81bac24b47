/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the classic header, an
 * arrow, a title and the last update time written with the given DateFormat.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    private final TextView lastUpdateText;
    private Date lastUpdateTime = new Date();
    private DateFormat timeFormat = new SimpleDateFormat("'上次更新' M-d HH:mm");

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        ImageView arrow = new ImageView(context);
        arrow.setId(R.id.srl_classics_arrow);
        // A gray square stands in for the library's arrow, which turns as the user pulls.
        arrow.setImageDrawable(new ColorDrawable(Color.GRAY));
        addView(arrow, new LayoutParams(20, 20));
        TextView title = new TextView(context);
        // This title never changes, unlike the library's, which follows each pull and refresh
        // state.
        title.setText("下拉刷新");
        addView(title);
        lastUpdateText = new TextView(context);
        addView(lastUpdateText);
        showLastUpdateTime();
    }

    public ClassicsHeader setLastUpdateTime(Date time) {
        lastUpdateTime = time;
        showLastUpdateTime();
        return this;
    }

    public ClassicsHeader setTimeFormat(DateFormat format) {
        timeFormat = format;
        showLastUpdateTime();
        return this;
    }

    private void showLastUpdateTime() {
        lastUpdateText.setText(timeFormat.format(lastUpdateTime));
    }
}

/*
 * Fills an AutoFlowLayout with one inflated style_item view per string, and the layout wraps them
 * into rows. The constructor stores the list, the layout and the activity used for inflation.
 * setDatas replaces the list, rebuilds every child through getView, and then requests a new
 * layout.
 */
package com.renvedor.mobile.utils;

import android.view.View;
import android.widget.TextView;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.R;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;

import java.util.List;

public class StyleAdapter extends FlowAdapter {
    List<String> datas;//数据源
    AutoFlowLayout style_afl;//自动换行布局
    MyActivity activity;//交互上下文

    public void setDatas(List<String> datas) {
        this.datas = datas;
        // Children are removed before the null or empty check, so passing null or an empty list
        // leaves the layout empty.
        style_afl.removeAllViews();
        if (datas != null && datas.size() != 0) {
            for (int i = 0; i < this.datas.size(); i++) {
                //根据数据长度实时inflate，并添加到FlowLayout的childView
                View view = getView(i);
                style_afl.addView(view);
            }
            style_afl.requestLayout();
        }
    }

    @Override
    public View getView(int position) {
        //直接inflate子项布局
        View view = View.inflate(activity, R.layout.style_item, null);
        TextView style_text = (TextView) view.findViewById(R.id.style_text);
        // A null entry still produces an item view, with the layout's default text in style_text.
        if (datas.get(position) != null) {
            style_text.setText(datas.get(position));
        }
        return view;
    }

    public StyleAdapter(List<String> datas, AutoFlowLayout style_afl, MyActivity activity) {
        super(datas);//将数据传给FlowAdapter
        this.datas = datas;
        this.style_afl = style_afl;
        this.activity = activity;
    }
}

/*
 * Supplies rows for LoginActivity's enterprise list. Each row shows an EnterpriseInfo's enterprise
 * code and a search icon, inflated from select_school_item and reused through a ViewHolder kept as
 * the view tag. When the activity's searchText is non-empty and highlightMode is 1, the leading
 * part of the code, as long as searchText, is coloured with bind_phone_color_green and the rest
 * with the item text colour. EnterpriseSearchWatcher builds one of these with highlightMode 1 over
 * its matches.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.presenter.model.EnterpriseInfo;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校-适配器
 * 
 */
final class EnterpriseListAdapter extends BaseAdapter {
	final LoginActivity activity;
    private Context context;
    /**
     * A raw list whose elements getView casts to EnterpriseInfo. The constructor turns a null list
     * into an empty ArrayList, so getCount returns 0.
     */
    private List items;
    // 0: not highlight; 1: highlight
    int highlightMode;

    public EnterpriseListAdapter(LoginActivity activity,
            Context context, List items) {
    	this.activity = activity;
        this.context = context;
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList();
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only when there is no recycled view. A recycled view already carries
        // its ViewHolder in its tag, so the findViewById lookups run once per row view.
        if (convertView == null) {
            holder = new ViewHolder(this);
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.select_school_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.select_school_name);
            holder.searchIcon = (ImageView) convertView.findViewById(R.id.select_school_search_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String enterpriseCodeStr = ((EnterpriseInfo) this.items.get(position)).getEnterpriseCode();
        // A null or empty code gives a blank row with the icon hidden. Every branch sets both the
        // text and the icon visibility, so a recycled row never keeps an old value.
        if (enterpriseCodeStr == null || "".equals(enterpriseCodeStr)) {
            holder.searchIcon.setVisibility(View.GONE);
            holder.nameView.setText("");
        } else {
            if (activity.searchText != null && !"".equals(activity.searchText)) {
            	if (highlightMode == 0) {
                    // In mode 0 the code is shown trimmed and unstyled.
                    holder.nameView.setText(((EnterpriseInfo) this.items.get(position)).getEnterpriseCode().trim());
                    holder.searchIcon.setVisibility(View.VISIBLE);
                } else {
                    // Characters from 0 up to searchText.length() get the first colour and the
                    // rest get the second. For example, searchText "ab" and code "abcd" colour 0
                    // to 2 and then 2 to 4. The watcher only puts codes that start with searchText
                    // into this list. This text is not trimmed.
                    SpannableStringBuilder style = new SpannableStringBuilder(enterpriseCodeStr);
                    style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.bind_phone_color_green)),
                                             0, activity.searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.select_customer_item_text_color)),
                            activity.searchText.length(), enterpriseCodeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.nameView.setText(style);
                    holder.searchIcon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.nameView.setText(((EnterpriseInfo) this.items.get(position)).getEnterpriseCode().trim());
                holder.searchIcon.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }
}

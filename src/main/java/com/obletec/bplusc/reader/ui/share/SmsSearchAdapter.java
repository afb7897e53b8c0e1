package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of contacts found for a typed number: name and number, with the typed part of the number
 * marked. Each row's tag is its ContactInfo.
 */
public class SmsSearchAdapter extends BaseAdapter {

    private static final int KEYWORD_COLOR = Color.parseColor("#12bfc2");

    /** The contacts found; null shows no rows. */
    public ArrayList contacts;

    /** The typed text that found them. */
    public String keyword;

    private final Context context;

    public SmsSearchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            TextView nameView = new TextView(context);
            TextView phoneView = new TextView(context);
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(phoneView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ContactInfo contact = (ContactInfo) contacts.get(position);
        ((TextView) row.getChildAt(0)).setText(contact.getName());
        ((TextView) row.getChildAt(1)).setText(markKeyword(contact.getPhone()));
        row.setTag(contact);
        return row;
    }

    private CharSequence markKeyword(String phone) {
        if (phone == null) {
            return "";
        }
        if (keyword == null || keyword.length() == 0) {
            return phone;
        }
        int start = phone.indexOf(keyword);
        if (start < 0) {
            return phone;
        }
        SpannableString text = new SpannableString(phone);
        text.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), start, start + keyword.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}

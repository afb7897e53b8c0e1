/*
 * Adapts SelectCustomerActivity's enterprises list to list rows. Each row shows one entry's
 * enterprise code and gets a highlighted background when that entry's name equals
 * ErrorMessages.selectedEnterprise. Rows are recycled through a SelectCustomerViewHolder kept in
 * the view's tag.
 */
package com.obletec.bplusc.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.bplusc.util.ErrorMessages;
import com.evnoto.client.R;

final class SelectCustomerAdapter extends BaseAdapter {
    final SelectCustomerActivity activity;
    
    SelectCustomerAdapter(SelectCustomerActivity newActivity){
        activity = newActivity;
    }
    
    @Override
    public final int getCount() {
        return activity.enterprises.size();
    }

    @Override
    public final Object getItem(final int position) {
        return activity.enterprises.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // Item ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        SelectCustomerViewHolder holder = null;
        
        // A fresh row is inflated against parent without being attached and gets a holder in its
        // tag; a recycled row reuses the holder already stored there.
        if(convertView == null){
            holder = new SelectCustomerViewHolder(this);
            convertView = LayoutInflater.from(activity.context).inflate(R.layout.select_customer_item,
                    parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.select_customer_name);
            convertView.setTag(holder);
        }else{
            holder = (SelectCustomerViewHolder) convertView.getTag();
        }
        
        // The code is trimmed before display; a null or empty code leaves the text view unchanged.
        if (activity.enterprises.get(position).getEnterpriseCode() != null
                && !"".equals(activity.enterprises.get(position).getEnterpriseCode())) {
            holder.nameView.setText(activity.enterprises.get(position).getEnterpriseCode().trim());
        }
        // The match is on the name, not on the code shown, and selectedEnterprise is dereferenced,
        // so it must not be null.
        if(ErrorMessages.selectedEnterprise.equals(activity.enterprises.get(position).getEnterpriseName())){
            convertView.setBackgroundResource(R.drawable.setting_item_middle_pressed);
        } else {
            convertView.setBackgroundResource(R.drawable.setting_item_click_without_bottomline_bg);
        }
        return convertView;
    }
}

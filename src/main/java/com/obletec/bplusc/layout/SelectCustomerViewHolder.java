/*
 * Caches a row's name text view so SelectCustomerAdapter need not look it up again for recycled
 * rows.
 */
package com.obletec.bplusc.layout;

import android.widget.TextView;

final class SelectCustomerViewHolder {
    TextView nameView;
    final SelectCustomerAdapter adapter;
    
    SelectCustomerViewHolder(SelectCustomerAdapter newAdapter) {
        adapter = newAdapter;
    }
}

/*
 * Click handler for the browse-downloads setting: it stores a fixed event name in the shared
 * SettingCustomer's downloadUrl, clears storageModeName, reports both through trackEvent, then
 * starts the DownloadFileList activity from the customer's context.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.downloadmanager.DownloadFileList;

final class BrowseDownloadClickListener 
    implements View.OnClickListener {
    BrowseDownloadClickListener(final SettingCustomer settingDate) {
        super();
        this.customer = settingDate;
    }

    public final void onClick(final View v) {
        customer.downloadUrl = "browse_download_files";
        customer.storageModeName = "";
        customer.trackEvent(customer.downloadUrl, customer.storageModeName);
        Intent intent = new Intent(customer.context, 
                                   DownloadFileList.class);
        customer.context.startActivity(intent);
    }
    
    final SettingCustomer customer;
 }

/*
 * Opens a contact picker from PresentBook, choosing the picker activity by platform API level and
 * starting each choice with its own request code, 1 or 2.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.obletec.bplusc.contacts.PickContactsNew;
import com.obletec.bplusc.contacts.PickContactsNew20;

/**
 * 增加赠送时选择联系人操作事件
 *
 */
final class ContactPickClickListener implements View.OnClickListener {
    final PresentBook presentBook;
    
    ContactPickClickListener(PresentBook vp) {
      presentBook = vp;
    }
    
    @Override
    public final void onClick(View v) {
        // Only API level 4 exactly gets PickContactsNew with code 1; every other level, lower or
        // higher, gets PickContactsNew20 with code 2.
        if (Build.VERSION.SDK_INT == 4) {  // 版本信息
            final Intent contactIntent = new Intent(presentBook, PickContactsNew.class);
            presentBook.startActivityForResult(contactIntent, 1);
        } else {
            final Intent contactIntent = new Intent(presentBook, PickContactsNew20.class);
            presentBook.startActivityForResult(contactIntent, 2);
        }
    }
  }

/*
 * When isPhoneBound is true, a click shows a confirm dialog wired to UnbindConfirmListener and
 * UnbindCancelListener. Otherwise it opens BindPaymentNumber for a result with request code 5.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.BindPaymentNumber;
import com.evnoto.client.R;

final class UnbindPhoneClickListener
  implements View.OnClickListener
{
  final UserInfoManagement management;

  UnbindPhoneClickListener(UserInfoManagement management)
  {
    this.management = management;
  }

  public final void onClick(View view)
  {
    if (this.management.isPhoneBound)
    {
      UserInfoManagement activity = this.management;
      // The dialog body reuses bookstore_dialog, with the title and message set here; the layout
      // is inflated without a parent.
      View dialogView = LayoutInflater.from(activity).inflate(R.layout.bookstore_dialog, null);
      TextView messageText = (TextView)dialogView.findViewById(R.id.DialogText);
      messageText.setTextColor(ThemeResources.getThemeColor(R.color.black));
      ((TextView)dialogView.findViewById(R.id.TitleText)).setText(R.string.unbind_phone_number_title);
      RelativeLayout checkboxRow = (RelativeLayout)dialogView.findViewById(R.id.DialogLinearLayout_checkbox);
      messageText.setText(activity.getResources().getString(R.string.unbind_phone_number));
      // GONE hides the checkbox row so it takes no space in the dialog.
      checkboxRow.setVisibility(View.GONE);
      // The view is added through addTitleView, and the confirm and cancel listeners both get this
      // dialog so they can dismiss it.
      ReaderDialog dialog = new ReaderDialog(activity, 2);
      dialog.addTitleView(dialogView).setPositiveButton(R.string.button_confirm, new UnbindConfirmListener(activity, dialog)).setNegativeButton(R.string.button_cancel, new UnbindCancelListener(activity, dialog));
      dialog.show();
      return;
    }
    Intent intent = new Intent(this.management, BindPaymentNumber.class);
    // An existing bind screen is brought forward instead of a second one being stacked.
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    // Request code 5 is the value the activity's onActivityResult receives when this screen
    // returns.
    this.management.startActivityForResult(intent, 5);
  }
}

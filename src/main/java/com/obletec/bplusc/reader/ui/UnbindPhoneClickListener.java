package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.BindPaymentNumber;
import com.evnoto.client.R;

/**
 * Opens the unbind confirmation dialog when a phone is bound. Otherwise it opens the bind screen.
 */
final class UnbindPhoneClickListener
  implements View.OnClickListener
{
  final UserInfoManagement management;

  UnbindPhoneClickListener(UserInfoManagement paramUserInfoManagement)
  {
    this.management = paramUserInfoManagement;
  }

  public final void onClick(View paramView)
  {
    if (this.management.isPhoneBound)
    {
      UserInfoManagement localUserInfoManagement = this.management;
      View localView = LayoutInflater.from(localUserInfoManagement).inflate(R.layout.bookstore_dialog, null);
      TextView localTextView = (TextView)localView.findViewById(R.id.DialogText);
      localTextView.setTextColor(ThemeResources.getThemeColor(R.color.black));
      ((TextView)localView.findViewById(R.id.TitleText)).setText(R.string.unbind_phone_number_title);
      RelativeLayout localRelativeLayout = (RelativeLayout)localView.findViewById(R.id.DialogLinearLayout_checkbox);
      localTextView.setText(localUserInfoManagement.getResources().getString(R.string.unbind_phone_number));
      // 8 is View.GONE, so the checkbox row is hidden and takes no space in the dialog.
      localRelativeLayout.setVisibility(8);
      ReaderDialog localReaderDialog = new ReaderDialog(localUserInfoManagement, 2);
      // Both buttons receive the dialog so each can dismiss it itself.
      localReaderDialog.addTitleView(localView).setPositiveButton(R.string.button_confirm, new UnbindConfirmListener(localUserInfoManagement, localReaderDialog)).setNegativeButton(R.string.button_cancel, new UnbindCancelListener(localUserInfoManagement, localReaderDialog));
      localReaderDialog.show();
      return;
    }
    Intent localIntent = new Intent(this.management, BindPaymentNumber.class);
    // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing bind screen is brought forward
    // instead of a second one being stacked.
    localIntent.addFlags(131072);
    // Request code 5 identifies this result when it returns to the management activity.
    this.management.startActivityForResult(localIntent, 5);
  }
}

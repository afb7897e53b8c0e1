/*
 * Builds a dialog that shows the device id from HttpUtils.getDeviceId as "TAG NUM: ...". It reuses
 * the bookstore_dialog layout, hides its checkbox row, shows the single OK button and wraps the
 * view in a ReaderDialog. The OK button gets a TagNumDialogOkListener holding both this fragment
 * and the dialog, so it can reach the host activity and close the dialog.
 */
package com.obletec.bplusc.help;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

public final class TagNumDialogFragment extends DialogFragment
{
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ReaderDialog r_d1 = null;
        
        String tagnum = HttpUtils.getDeviceId();

        // Inflated with a null parent because the view is attached later through
        // ReaderDialog.addContentView.
        View view = LayoutInflater.from( getActivity()).inflate( R.layout.bookstore_dialog, null);

        TextView titleText = (TextView)view.findViewById( R.id.TitleText);
        String title = getActivity().getResources().getString( R.string.book_reader_exit_remind);
        titleText.setText( title);
 
        TextView dialogText = (TextView)view.findViewById( R.id.DialogText);
        dialogText.setTextColor( ThemeResources.getThemeColor( R.color.content_text_color));
        
        RelativeLayout dialogCheckBox = (RelativeLayout)view.findViewById( R.id.DialogLinearLayout_checkbox);
        String str = "TAG NUM: " + tagnum.toString() + "    ";
        dialogText.setText( str);
        // The 18 px bottom padding keeps space between the text and the button, since the checkbox
        // row below is set to GONE and takes no space.
        dialogText.setPadding( 0, 0, 0, 18);
        dialogCheckBox.setVisibility( View.GONE);

        Button mOkBtn = (Button)view.findViewById( R.id.single_btn_ok);
        mOkBtn.setVisibility( View.VISIBLE);
        r_d1 = new ReaderDialog( getActivity(), 1);
        r_d1.addContentView( view);

        mOkBtn.setOnClickListener( new TagNumDialogOkListener( this, r_d1));
        
        return r_d1;
    }
}

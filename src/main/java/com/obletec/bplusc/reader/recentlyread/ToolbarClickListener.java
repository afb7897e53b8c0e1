package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.RecommendBook;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;

/**
 * Routes toolbar menu clicks by the numeric tag of the clicked view, and a tag that is not an
 * integer throws NumberFormatException. Each handled case dismisses menuPopup first. Tag 0 clears
 * the selection and reloads when the network is available. Tag 2 opens recommendations, 33 starts
 * login with reLoginCallback, 46 toggles the night theme, and 7 starts a delete. Other tags are
 * ignored.
 */
final class ToolbarClickListener implements View.OnClickListener {

	final MySpaceNoteView parent;
	
	ToolbarClickListener(MySpaceNoteView parent)
	{
		this.parent = parent;
		
	}
	
	@Override
	public void onClick(View v) {
		int id = Integer.parseInt(v.getTag().toString());
		switch (id) {
		case 0:
			parent.menuPopup.dismiss();
			
			if(parent.menuPopup != null)
			{
				MySpaceNoteView.clearSelection(parent);
			}
			
			if (parent.isNetworkAvailable()) {
				MySpaceNoteView.updateFooterVisibility(parent);
				parent.reloadNotes();
			}
			break;

		case 2:
			parent.menuPopup.dismiss();
			Intent recommendIntent = new Intent(parent.mParent, RecommendBook.class);
			recommendIntent.putExtra("recommend_style", 1);
			parent.mParent.startActivity(recommendIntent);
			break;
			
		case 33:
			parent.menuPopup.dismiss();
			SuperAbstractActivity activity = parent.mParent;
			LoginManager.startLoginActivity(activity, parent.reLoginCallback);
			break;

		case 46:
			parent.menuPopup.dismiss();
			// Flips the stored night-theme flag, applies the matching overlay mode and commits the
			// preference.
			if (!AppPrefs.isNightTheme()) {
				ColorMaskOverlay.getInstance().applyDayMode();
				AppPrefs.setNightTheme(true);

			} else {
				ColorMaskOverlay.getInstance().applyMode();
				AppPrefs.setNightTheme(false);
			}
			AppPrefs.commit();
			break;

		case 7:
			parent.menuPopup.dismiss();
			if (parent.isNetworkAvailable()) {
				// Type 1 is stored before the delete flow starts, and is sent only when the
				// network is available.
				parent.operationType = 1;
				MySpaceNoteView.startDeleteFlow(parent);
			}
			break;

		default:
			break;
		}
	}
}

/*
 * Keeps RecommendBook.msisdn in step with the phone number field and adjusts the field's length
 * limit as the text changes. onTextChanged copies the trimmed field text and raises the limit
 * above 14 only when the text already exceeds it. afterTextChanged then uses the contactSelected
 * flag to decide whether the raw text replaces msisdn.
 */
package com.obletec.bplusc.reader;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

final class RecommendBookTextWatcher implements TextWatcher
{
    final RecommendBook recommendBook;

    RecommendBookTextWatcher(RecommendBook recommendBook) {
        this.recommendBook = recommendBook;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String strResult = null;
        
        // A null Editable leaves msisdn and the selection flag untouched.
        if (s != null)
        {
            strResult = s.toString();
            // Typed text counts as the number only while no contact is selected; the selection flag is
            // cleared either way, so the next change counts as typed.
            if(recommendBook.contactSelected == false)
            {
            	// The untrimmed text is stored here, overwriting the trimmed value that
            	// onTextChanged set.
            	recommendBook.msisdn = strResult;
                RecommendBook.resetContactSelected(recommendBook);
            }
            else {
            	RecommendBook.resetContactSelected(recommendBook);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        int toMaxLength = 0;

        // The trimmed text is measured, so leading or trailing spaces never raise the limit.
        recommendBook.msisdn = recommendBook.friendsNumEdit.getText().toString().trim();
        
        toMaxLength = recommendBook.msisdn.length();
        // A 20-character value sets a limit of 20 so the existing text still fits; a value of 14
        // characters or fewer restores the limit of 14.
        if (recommendBook.msisdn != null && toMaxLength > 14) {
            recommendBook.friendsNumEdit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(toMaxLength) });
        } 
        else {
        	recommendBook.friendsNumEdit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(14) });
        }

    }
}

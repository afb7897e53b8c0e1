package com.obletec.bplusc.reader.ui.share;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Searches the phone contacts for a keyword.
 */
public final class ContactMatcher {

    private ContactMatcher() {
    }

    /**
     * Contacts whose name contains the keyword (ignoring case) or whose number contains it (blanks
     * ignored), in the order of the contact list; null when the contacts can't be read.
     */
    public static ArrayList<ContactInfo> searchContacts(Context context, String keyword) {
        ArrayList contacts = ContactLoader.loadPhoneContacts(context);
        if (contacts == null) {
            return null;
        }
        ArrayList<ContactInfo> results = new ArrayList<ContactInfo>();
        if (keyword == null) {
            return results;
        }
        String key = keyword.replaceAll("\\s*", "").toLowerCase(Locale.getDefault());
        if (key.length() == 0) {
            return results;
        }
        for (int i = 0; i < contacts.size(); i++) {
            ContactInfo contact = (ContactInfo) contacts.get(i);
            String name = contact.getName() == null ? "" : contact.getName().toLowerCase(Locale.getDefault());
            String phone = contact.getPhone() == null ? "" : contact.getPhone().replaceAll("\\s*", "");
            if (name.contains(key) || phone.contains(key)) {
                results.add(contact);
            }
        }
        return results;
    }
}

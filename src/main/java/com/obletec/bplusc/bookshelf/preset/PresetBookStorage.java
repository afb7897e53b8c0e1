/*
 * Persists the server's preset book list as serialized GetPreSetBooks objects in one file,
 * serverPresetBooks, in the app's data directory. saveBooks writes the objects in order followed
 * by a null terminator, and loadBooks reads until that null. removeBook combines the two to drop
 * one entry and lower the preset count in AppPrefs. Errors are printed and not rethrown, so
 * callers get a partial or empty result instead of an exception.
 */
package com.obletec.bplusc.bookshelf.preset;

import android.content.Context;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.presenter.model.GetPreSetBooks;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class PresetBookStorage {
    public static void saveBooks(Context context, ArrayList books) {
        ObjectOutputStream objectOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(context.getApplicationInfo().dataDir + "/serverPresetBooks");
            // Any existing file is deleted first, so the file holds only the list being written
            // now.
            if (file.exists()) {
                file.delete();
            }
            fileOutputStream = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            Iterator it = books.iterator();
            while (it.hasNext()) {
                GetPreSetBooks book = (GetPreSetBooks) it.next();
                objectOutputStream.writeObject(book);
                Logger.verbose("preset", "write <<" + book.contentName + ">> to serverPresetBooks!");
            }
            // A trailing null marks the end of the list for the reader.
            objectOutputStream.writeObject(null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static ArrayList loadBooks(Context context) {
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        ArrayList books = new ArrayList();
        try {
            // A missing file yields an empty list, not an error.
            if (!new File(context.getApplicationInfo().dataDir + "/serverPresetBooks").exists()) {
                return books;
            }
            fileInputStream = new FileInputStream(context.getApplicationInfo().dataDir + "/serverPresetBooks");
            objectInputStream = new ObjectInputStream(fileInputStream);
            GetPreSetBooks book;
            // Reads objects one by one until the null written by saveBooks; a file with two books
            // and the terminator yields a list of two.
            do {
                book = (GetPreSetBooks) objectInputStream.readObject();
                if (book != null) {
                    books.add(book);
                }
            } while (book != null);
            objectInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return books;
    }

    /**
     * Removes the first book with this contentId, rewrites the file and lowers the stored
     * preset count by one.
     */
    public static void removeBook(Context context, String contentId) {
        ArrayList books = loadBooks(context);
        Iterator it = books.iterator();
        while (it.hasNext()) {
            GetPreSetBooks book = (GetPreSetBooks) it.next();
            // Only the first matching contentId is removed. A null contentId argument matches
            // nothing, since equals(null) is false.
            if (book.contentId != null && book.contentId.equals(contentId)) {
                books.remove(book);
                // The loop breaks right after removing, so the iterator is never advanced over the
                // modified list.
                break;
            }
        }
        saveBooks(context, books);
        AppPrefs.setPresetbookNumber(AppPrefs.getPresetbookNumber() - 1);
    }
}

/*
 * Stores the loaded favourite book list in reader.favoriteIds as the same raw List object, then
 * calls updateFavoriteState on the reader.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.reader.FavoriteBooksCallback;

import java.util.List;

final class MagazineDataListener implements FavoriteBooksCallback {
    final MagazineReader reader;

    MagazineDataListener(final MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onBooksLoaded(final List favoriteBooks) {
        this.reader.favoriteIds = favoriteBooks;
        this.reader.updateFavoriteState();
    }
}

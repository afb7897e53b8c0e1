/*
 * Pager adapter whose pages are the supplied views themselves: instantiateItem attaches the view
 * at the given position to the container and returns it, so isViewFromObject is a plain identity
 * check, and destroyItem detaches the view at that position.
 */
package com.obletec.bplusc.bookshelf;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class BookPagerAdapter extends PagerAdapter
{
    private ArrayList views;
    
    public BookPagerAdapter(final ArrayList views) {
        super();
        this.views = views;
    }
    
    @Override
    public final void destroyItem(final ViewGroup viewGroup, final int position, final Object object) {
        viewGroup.removeView((View)this.views.get(position));
    }
    
    @Override
    public final int getCount() {
        return this.views.size();
    }
    
    @Override
    public final Object instantiateItem(final ViewGroup viewGroup, final int position) {
        viewGroup.addView((View)this.views.get(position), 0);
        return this.views.get(position);
    }
    
    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }
}

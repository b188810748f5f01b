package app.compat.view;

import android.os.Parcel;
import android.support.v4.view.ViewPager;

/**
 * Restores ViewPager state with the supplied class loader.
 */
public final class ViewPagerSavedStateCreator implements a.a.a.d.c<ViewPager.SavedState> {
    
    public Object a(Parcel in, ClassLoader loader) {
        return new ViewPager.SavedState(in, loader);
    }

    /**
     * Sized array of the concrete state type.
     */
    public Object[] a(int size) {
        return new ViewPager.SavedState[size];
    }
    
}

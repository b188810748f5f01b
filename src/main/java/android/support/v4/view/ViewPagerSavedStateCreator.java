/*
 * Supplies the Parcelable creator callbacks for ViewPager's saved state: it rebuilds the state
 * from a parcel with the given class loader and allocates typed arrays.
 */
package android.support.v4.view;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.support.v4.view.ViewPager;

public final class ViewPagerSavedStateCreator implements ParcelableCompatCreatorCallbacks<ViewPager.SavedState> {
    
    public ViewPager.SavedState createFromParcel(Parcel in, ClassLoader loader) {
        return new ViewPager.SavedState(in, loader);
    }

    public ViewPager.SavedState[] newArray(int size) {
        return new ViewPager.SavedState[size];
    }
    
}

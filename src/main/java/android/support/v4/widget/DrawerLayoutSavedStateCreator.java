/*
 * Creator that rebuilds a DrawerLayout saved state from a parcel, passing null where a class
 * loader is accepted, and allocates typed arrays of it.
 */
package android.support.v4.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.widget.DrawerLayout;

public final class DrawerLayoutSavedStateCreator implements Parcelable.Creator {
    
    @Override
    public Object createFromParcel(Parcel in) {
        return new DrawerLayout.SavedState(in, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new DrawerLayout.SavedState[size];
    }
    
}

/*
 * Lets Android's Parcelable machinery rebuild SlidingPaneLayout saved state from a parcel and
 * allocate arrays of that state type.
 */
package android.support.v4.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.widget.SlidingPaneLayout;

public final class SlidingPaneLayoutSavedStateCreator implements Parcelable.Creator {
    
    @Override
    public Object createFromParcel(Parcel in) {
        // Passes a null class loader explicitly.
        return new SlidingPaneLayout.SavedState(in, null);
    }

    @Override
    public Object[] newArray(int size) {
        // The array's element type is the concrete SavedState, so storing any other Parcelable in
        // it throws ArrayStoreException.
        return new SlidingPaneLayout.SavedState[size];
    }
    
}

/*
 * Creator that rebuilds a NestedScrollView saved state from a parcel and allocates typed arrays of
 * it for the Parcelable machinery.
 */
package android.support.v4.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.widget.NestedScrollView;

public final class NestedScrollViewSavedStateCreator implements Parcelable.Creator {
    
    @Override
    public Object createFromParcel(Parcel in) {
        return new NestedScrollView.SavedState(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new NestedScrollView.SavedState[size];
    }
    
}

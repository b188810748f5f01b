/*
 * Round-trips each widget's SavedState through a Parcel and reads it back with the matching
 * creator class, checking that the field set before writing survives. ViewPager's state comes from
 * a real pager through saveHierarchyState instead of being built by hand.
 */
package android.support.v4.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.AbsSavedState;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPagerSavedStateCreator;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedStateCreatorsTest {
    static Parcel parcel(Parcelable state) {
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // After writing, the position sits at the end; rewinding to 0 lets the creator read from
        // the start.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void eachCreatorRestoresItsClassState() {
        NestedScrollView.SavedState scroll = new NestedScrollView.SavedState(View.BaseSavedState.EMPTY_STATE);
        scroll.scrollPosition = 420;
        assertEquals(420, ((NestedScrollView.SavedState) new NestedScrollViewSavedStateCreator().createFromParcel(parcel(scroll))).scrollPosition);

        DrawerLayout.SavedState drawer = new DrawerLayout.SavedState(AbsSavedState.EMPTY_STATE);
        drawer.openDrawerGravity = Gravity.LEFT;
        assertEquals(Gravity.LEFT, ((DrawerLayout.SavedState) new DrawerLayoutSavedStateCreator().createFromParcel(parcel(drawer))).openDrawerGravity);

        SlidingPaneLayout.SavedState pane = new SlidingPaneLayout.SavedState(AbsSavedState.EMPTY_STATE);
        pane.isOpen = true;
        assertTrue(((SlidingPaneLayout.SavedState) new SlidingPaneLayoutSavedStateCreator().createFromParcel(parcel(pane))).isOpen);

        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        // saveHierarchyState stores the pager's state under its id, so an id is needed, and 1 is
        // the key read back below.
        pager.setId(1);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Five pages, so item 3 is a valid page to select.
                return 5;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        pager.setCurrentItem(3);
        SparseArray<Parcelable> states = new SparseArray<Parcelable>();
        pager.saveHierarchyState(states);
        // This creator takes a class loader as well as the parcel.
        ViewPager.SavedState restored = new ViewPagerSavedStateCreator().createFromParcel(parcel(states.get(1)), getClass().getClassLoader());
        // The restored position is checked through the text that toString produces.
        assertTrue(restored.toString().endsWith(" position=3}"));
    }
}

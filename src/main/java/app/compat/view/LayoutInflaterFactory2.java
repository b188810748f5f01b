/*
 * Factory2 adapter: the inflater calls it with the real parent view, which goes straight to the
 * delegate, while the parentless overload is inherited from the plain Factory adapter.
 */
package app.compat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Adapts a {@link ViewFactory} to a {@link LayoutInflater.Factory2}.
 */
public class LayoutInflaterFactory2 extends LayoutInflaterFactory implements LayoutInflater.Factory2 {

    public LayoutInflaterFactory2(ViewFactory delegate) {
        super(delegate);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return ((android.support.v4.view.LayoutInflaterFactory) delegate).onCreateView(parent, name, context, attrs);
    }

}

package app.compat.view;

import a.a.a.a.z;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Adapts a {@link ViewFactory} to a {@link LayoutInflater.Factory}.
 */
public class LayoutInflaterFactory implements LayoutInflater.Factory {

    public final ViewFactory delegate;

    /**
     * The delegate must be a z, since both adapters cast it on every inflation.
     */
    public LayoutInflaterFactory(ViewFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // A plain Factory has no parent view, so null is passed in its place. A delegate that is
        // not a z throws ClassCastException here.
        return ((z) delegate).a(null, name, context, attrs);
    }

    @Override
    public String toString() {
        return getClass().getName() + "{" + delegate + "}";
    }

}

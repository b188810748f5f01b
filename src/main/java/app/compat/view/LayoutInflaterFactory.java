package app.compat.view;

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
     * The delegate must be a support LayoutInflaterFactory, since both adapters cast it on every inflation.
     */
    public LayoutInflaterFactory(ViewFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // A plain Factory has no parent view, so null is passed in its place. A delegate that is
        // not a support LayoutInflaterFactory throws ClassCastException here.
        return ((android.support.v4.view.LayoutInflaterFactory) delegate).onCreateView(null, name, context, attrs);
    }

    @Override
    public String toString() {
        return getClass().getName() + "{" + delegate + "}";
    }

}

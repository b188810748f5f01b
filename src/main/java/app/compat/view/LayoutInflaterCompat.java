package app.compat.view;

import android.os.Build;
import android.view.LayoutInflater;

import java.lang.reflect.Field;

/**
 * Helper for accessing features in {@link LayoutInflater} in a backwards compatible fashion.
 */
public final class LayoutInflaterCompat {

    /**
     * Used below API 11, where an inflater only takes a plain Factory. A null factory clears the
     * inflater's factory.
     */
    static class BaseImpl implements FactoryInstaller {
        @Override
        public void installFactory(LayoutInflater inflater, ViewFactory factory) {
            inflater.setFactory(factory != null ? new LayoutInflaterFactory(factory) : null);
        }
    }

    static class Api11Impl extends BaseImpl {
        @Override
        public void installFactory(LayoutInflater inflater, ViewFactory factory) {
            LayoutInflaterFactory2 inflaterFactory2 = factory != null
                    ? new LayoutInflaterFactory2(factory) : null;
            // An inflater accepts a factory only once, and a second set call throws. Install once
            // per inflater.
            inflater.setFactory2(inflaterFactory2);

            // Read back after installing, so the value handed on is whatever the inflater holds
            // now.
            LayoutInflater.Factory f = inflater.getFactory();
            if (f instanceof LayoutInflater.Factory2) {
                // hand the inflater's current Factory2 on, otherwise our own wrapper
                forceSetFactory2(inflater, (LayoutInflater.Factory2) f);
            } else {
                forceSetFactory2(inflater, inflaterFactory2);
            }
        }

        /**
         * Writes the inflater's Factory2 field directly, past the once-only check of setFactory2.
         * A field that can't be reached leaves the inflater as it is.
         */
        static void forceSetFactory2(LayoutInflater inflater, LayoutInflater.Factory2 factory) {
            try {
                Field field = LayoutInflater.class.getDeclaredField("mFactory2");
                field.setAccessible(true);
                field.set(inflater, factory);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static class Api21Impl extends Api11Impl {
        @Override
        public void installFactory(LayoutInflater inflater, ViewFactory factory) {
            // From API 21 only the Factory2 is set; the extra hand-off done in Api11Impl is
            // skipped.
            inflater.setFactory2(
                    factory != null ? new LayoutInflaterFactory2(factory) : null);
        }
    }

    public interface FactoryInstaller {
        public void installFactory(LayoutInflater inflater, ViewFactory factory);
    }

    public static final FactoryInstaller IMPL;

    static {
        // Chosen once at class load from the running SDK, and fixed for the process.
        if (Build.VERSION.SDK_INT >= 21) {
            IMPL = new Api21Impl();
        } else if (Build.VERSION.SDK_INT >= 11) {
            IMPL = new Api11Impl();
        } else {
            IMPL = new BaseImpl();
        }
    }
}

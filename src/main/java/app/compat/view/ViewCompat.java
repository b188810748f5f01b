/*
 * Gives View calls that degrade on old platforms: a static block picks one implementation by SDK
 * level when the class loads, and callers go through IMPL. The implementations form a single
 * inheritance chain in which only the API 11 and API 16 levels override anything. Every other
 * level inherits the nearest override, so behaviour changes only at those two levels.
 */
package app.compat.view;

import android.graphics.Paint;
import android.os.Build;
import android.view.View;

/**
 * Helper for accessing features in {@link View}.
 */
public final class ViewCompat {

    /**
     * Fallback below API 11: layers aren't available, so the layer type reads as none, and setting
     * it or the save-from-parent flag does nothing.
     */
    static class BaseImpl implements ViewCompatImpl {
        @Override
        public int getLayerType(View view) {
            return View.LAYER_TYPE_NONE;
        }

        @Override
        public void setLayerType(View view, int layerType, Paint paint) {
            // no-op
        }

        @Override
        public boolean hasOverlappingRendering(View view) {
            // Assumes overlapping content, the View default, until the API 16 level can ask the
            // view itself.
            return true;
        }

        @Override
        public void setSaveFromParentEnabled(View view, boolean enabled) {
            // no-op
        }
    }

    static class PreApi9Impl extends BaseImpl {
    }

    static class Api9Impl extends PreApi9Impl {
    }

    /**
     * From API 11 the layer type and save-from-parent calls forward to the view's own methods.
     */
    static class Api11Impl extends Api9Impl {
        @Override
        public int getLayerType(View view) {
            return view.getLayerType();
        }

        @Override
        public void setLayerType(View view, int layerType, Paint paint) {
            view.setLayerType(layerType, paint);
        }

        @Override
        public void setSaveFromParentEnabled(View view, boolean enabled) {
            view.setSaveFromParentEnabled(enabled);
        }
    }

    static class Api14Impl extends Api11Impl {
    }

    static class Api15Impl extends Api14Impl {
    }

    static class Api16Impl extends Api15Impl {
        @Override
        public boolean hasOverlappingRendering(View view) {
            return view.hasOverlappingRendering();
        }
    }

    static class Api17Impl extends Api16Impl {
    }

    static class Api18Impl extends Api17Impl {
    }

    static class Api19Impl extends Api18Impl {
    }

    static class Api21Impl extends Api19Impl {
    }

    static class Api23Impl extends Api21Impl {
    }

    public interface ViewCompatImpl {
        public int getLayerType(View view);
        public void setLayerType(View view, int layerType, Paint paint);
        public void setSaveFromParentEnabled(View view, boolean enabled);
        public boolean hasOverlappingRendering(View view);
    }

    public static final ViewCompatImpl IMPL;

    static {
        // A level between two checks falls to the next lower one, e.g. 22 gets Api21Impl and 10
        // gets Api9Impl; the empty level classes add nothing over their parents.
        final int version = Build.VERSION.SDK_INT;
        if (version >= 23) {
            IMPL = new Api23Impl();
        } else if (version >= 21) {
            IMPL = new Api21Impl();
        } else if (version >= 19) {
            IMPL = new Api19Impl();
        } else if (version >= 17) {
            IMPL = new Api17Impl();
        } else if (version >= 16) {
            IMPL = new Api16Impl();
        } else if (version >= 15) {
            IMPL = new Api15Impl();
        } else if (version >= 14) {
            IMPL = new Api14Impl();
        } else if (version >= 11) {
            IMPL = new Api11Impl();
        } else if (version >= 9) {
            IMPL = new Api9Impl();
        } else {
            IMPL = new PreApi9Impl();
        }
    }
}

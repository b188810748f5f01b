package app.compat.view;

/**
 * What LayoutInflaterCompat installs: a support LayoutInflaterFactory, which both adapters call.
 */
public interface ViewFactory extends android.support.v4.view.LayoutInflaterFactory {
}

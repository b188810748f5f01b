/*
 * Retained dialog fragment showing a confirm box with up to three buttons; its labels, title,
 * message and icon are set by newInstance. Every button click and every cancel are routed to the
 * listener, and each callback casts it to ConfirmDialogHandler, so the listener must be one. From
 * Ice Cream Sandwich on, the ok and cancel labels trade button slots, and onClick undoes the same
 * swap, so callers always get the meaning of the label that was pressed.
 */
package app.podcast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class ConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    
    /**
     * Dialog settings filled by newInstance and read in onCreateDialog; they are plain fields, not
     * fragment arguments, so they last only as long as the retained instance.
     */
    public int iconRes;
    public String title;
    public String message;
    public String cancelLabel;
    public String neutralLabel;
    public String okLabel;
    
    /**
     * Declared as the empty marker interface, but every callback casts it to ConfirmDialogHandler,
     * so any other type throws ClassCastException on first use.
     */
    public ConfirmDialogListener listener;

    // fragment creation: keeps this instance across recreation, so the dialog settings set by
    // newInstance survive; a nested fragment can't be retained and throws
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
    
    // view teardown: a retained instance's dialog loses its dismiss message, so the dismiss
    // below does not close the fragment
    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog, for example with back, counts as neutral when the handler's
        // neutralOnCancel flag is set, and as cancel otherwise.
        if (((ConfirmDialogHandler)listener).neutralOnCancel)
            ((ConfirmDialogHandler)listener).onNeutralChosen();
        else
            ((ConfirmDialogHandler)listener).onCancelChosen();
    }
    
    // builds the alert dialog
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        // An icon resource of 0 means no icon is shown.
        if (iconRes != 0) b.setIcon(iconRes);
        b.setTitle(title);
        b.setMessage(message);
        // Below Ice Cream Sandwich ok sits in the positive slot and cancel in the negative one;
        // from it on the two swap, and the neutral slot stays put.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          b.setPositiveButton(okLabel, this);
          b.setNeutralButton(neutralLabel, this);
          b.setNegativeButton(cancelLabel, this);
        }
        else {
         b.setPositiveButton(cancelLabel, this);
         b.setNeutralButton(neutralLabel, this);
         b.setNegativeButton(okLabel, this);
        }
        // A cancel without any button press still reaches onCancel above.
        b.setOnCancelListener(this);
        
        return b.create();
    }
    
    /**
     * dispatches a dialog button click to the listener's matching method
     */

    @Override
    public void onClick(DialogInterface dialog, int button) {
      // Maps each button slot back to its meaning with the SDK test used in onCreateDialog.
      switch(button) {
        case  DialogInterface.BUTTON_POSITIVE :
          // From Ice Cream Sandwich on the positive slot holds the cancel label, so it reports
          // cancel there and ok below that level.
          if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ((ConfirmDialogHandler)listener).onCancelChosen();
            return;
          }
          ((ConfirmDialogHandler)listener).onOkChosen();
          break;
        case  DialogInterface.BUTTON_NEGATIVE :
          // The mirror of the positive case: the negative slot holds cancel below Ice Cream
          // Sandwich and ok from it on.
          if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            ((ConfirmDialogHandler)listener).onCancelChosen();
          else
            ((ConfirmDialogHandler)listener).onOkChosen();
          break;
        // Neutral keeps the same slot on every level, so it needs no version test.
        case  DialogInterface.BUTTON_NEUTRAL :
          ((ConfirmDialogHandler)listener).onNeutralChosen();
      }
    }
    
    /**
     * Parameters come in the order ok, neutral, cancel, which differs from the field order; the
     * fragment isn't shown until it is added, e.g. by showAllowingStateLoss.
     */
    public static ConfirmDialogFragment newInstance(int iconRes, String title, String message,
            String okLabel, String neutralLabel, String cancelLabel, ConfirmDialogListener listener) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.iconRes = iconRes;
        fragment.title = title;
        fragment.message = message;
        fragment.okLabel = okLabel;
        fragment.neutralLabel = neutralLabel;
        fragment.cancelLabel = cancelLabel;
        fragment.listener = listener;
        return fragment;
    }
    
    /**
     * Because it uses commitAllowingStateLoss, it can add the fragment after the activity's state
     * was saved without an exception, but then the addition may not be restored.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
    
    /**
     * Has no methods; the callbacks expect a ConfirmDialogHandler and cast to it.
     */
    public interface ConfirmDialogListener { }
    
}

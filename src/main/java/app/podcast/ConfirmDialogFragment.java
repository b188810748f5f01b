package app.podcast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The listener must be a ConfirmDialogHandler, since every callback casts it.
 */
public class ConfirmDialogFragment extends a.a.a.a.l implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    
    public int iconRes;
    public String title;
    public String message;
    public String cancelLabel;
    public String neutralLabel;
    public String okLabel;
    
    public ConfirmDialogListener listener;

    // fragment creation: restores the saved dialog settings
    @Override
    public void c(Bundle savedInstanceState) {
        G = true;
        
        da = y == 0;
        
        // Saved values apply only on recreation. Otherwise the values set above stand.
        if (savedInstanceState != null) {
            aa = savedInstanceState.getInt("android:style", 0);
            ba = savedInstanceState.getInt("android:theme", 0);
            ca = savedInstanceState.getBoolean("android:cancelable", true);
            // When the key is absent, showsDialog keeps the value just computed from y.
            da = savedInstanceState.getBoolean("android:showsDialog", da);
            ea = savedInstanceState.getInt("android:backStackId", -1);
        }
        
        // Throws when w is set.
        if (w != null) {
            throw new IllegalStateException("Can't retain fragements that are nested in other fragments");
        }

        C = true;
    }
    
    // view teardown: dismisses the dialog
    @Override
    public void e() {
        if (fa != null && C) {
            fa.setDismissMessage(null);
        }
        G = true;
        
        if (fa != null) {
            ga = true;
            fa.dismiss();
            // Cleared after dismiss so no later call reaches the closed dialog.
            fa = null;
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or an outside touch counts as neutral when neutralOnCancel is set, otherwise as
        // cancel.
        if (((ConfirmDialogHandler)listener).neutralOnCancel)
            ((ConfirmDialogHandler)listener).onNeutralChosen();
        else
            ((ConfirmDialogHandler)listener).onCancelChosen();
    }
    
    // builds the alert dialog
    @Override
    public Dialog f(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(a());

        // An iconRes of 0 means no icon.
        if (iconRes != 0) b.setIcon(iconRes);
        b.setTitle(title);
        b.setMessage(message);
        // Below API 14, OK sits in the positive slot and Cancel in the negative slot. From 14 they
        // swap. onClick uses the same test to map each slot back; change both together.
        if (android.os.Build.VERSION.SDK_INT < 14) {
          b.setPositiveButton(okLabel, this);
          b.setNeutralButton(neutralLabel, this);
          b.setNegativeButton(cancelLabel, this);
        }
        else {
         b.setPositiveButton(cancelLabel, this);
         b.setNeutralButton(neutralLabel, this);
         b.setNegativeButton(okLabel, this);
        }
        b.setOnCancelListener(this);
        
        return b.create();
    }
    
    /**
     * dispatches a dialog button click to the listener's matching method
     */

    @Override
    public void onClick(DialogInterface dialog, int button) {
      // Maps each button slot back to its meaning with the SDK test used in f.
      switch(button) {
        case  DialogInterface.BUTTON_POSITIVE :
          if (android.os.Build.VERSION.SDK_INT >= 14) {
            ((ConfirmDialogHandler)listener).onCancelChosen();
            return;
          }
          ((ConfirmDialogHandler)listener).onOkChosen();
          break;
        case  DialogInterface.BUTTON_NEGATIVE :
          if (android.os.Build.VERSION.SDK_INT < 14)
            ((ConfirmDialogHandler)listener).onCancelChosen();
          else
            ((ConfirmDialogHandler)listener).onOkChosen();
          break;
        case  DialogInterface.BUTTON_NEUTRAL :
          ((ConfirmDialogHandler)listener).onNeutralChosen();
      }
    }
    
    public interface ConfirmDialogListener { }
    
}

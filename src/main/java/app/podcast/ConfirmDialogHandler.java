package app.podcast;

/**
 * Receives the choice made in a ConfirmDialogFragment. With neutralOnCancel, Back or a touch
 * outside the dialog counts as the neutral choice.
 */
public abstract class ConfirmDialogHandler implements ConfirmDialogFragment.ConfirmDialogListener {
    public boolean neutralOnCancel = true;

    public abstract void onOkChosen();

    public abstract void onCancelChosen();

    public abstract void onNeutralChosen();
}

/*
 * A single shared dialog click listener that does nothing, for buttons whose press needs no action
 * beyond the dialog's own handling.
 */
package app.iptv.ui;

import android.content.DialogInterface;

public final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    public static final EmptyDialogClickListener INSTANCE = new EmptyDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}

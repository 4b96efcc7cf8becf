/*
 * Stand-in helper (no real SDK): the plain wall that each offer-wall SDK stand-in shows, a dialog
 * with a title and a Close button. Close dismisses it and then runs onClose (if any).
 */
package wall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class WallDialog {

	public static Dialog show(Context context, String title, final Runnable onClose) {
		Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setCancelable(false)
				.setPositiveButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						if (onClose != null) onClose.run();
					}
				}).create();
		dialog.show();
		return dialog;
	}

	public static void dismiss(Dialog dialog) {
		if (dialog != null) dialog.dismiss();
	}
}

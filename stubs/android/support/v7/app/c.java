package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for an alert dialog of the support library under a name that no served package holds.
 * Only its builder, {@link a_2}, is used; it builds a real platform AlertDialog.
 */
public class c {

    /**
     * Builds an alert dialog with a message and a positive and a negative button.
     */
    public static class a_2 {
        private final AlertDialog.Builder builder;

        public a_2(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** Sets the message. */
        public a_2 b(String message) {
            builder.setMessage(message);
            return this;
        }

        /** Sets the positive button's listener. */
        public a_2 a(DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(android.R.string.ok, listener);
            return this;
        }

        /** Sets the negative button's listener. */
        public a_2 b(DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        /** Makes the dialog. */
        public AlertDialog d() {
            return builder.create();
        }
    }
}

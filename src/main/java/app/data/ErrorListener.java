/*
 * Failure listener for a translation task. On any exception it replaces the controller's output
 * text with the error_notify string and ignores the exception itself.
 */
package app.data;

import com.bktranslator.enlisharabic.R;

import com.google.android.gms.tasks.OnFailureListener;

class ErrorListener implements OnFailureListener {
    final TranslationController controller;

    ErrorListener(final TranslationController controller) {
        this.controller = controller;
    }

    @Override
    public void onFailure(final Exception e) {
        controller.outputView.setText(controller.activity.getString(R.string.error_notify));
    }
}

/*
 * Continue button of the demo-version notice from onStartVnc. It resumes the start chain at the
 * accessibility check, which is where the full version begins directly.
 */
package de.selreto.android.avnc;

import android.content.DialogInterface;

/**
 * Demo version: Check if accessibility service is enabled
 */

class ContinueDemoListener implements DialogInterface.OnClickListener {

    final VncActivity activity;

    ContinueDemoListener(VncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.checkAccessibilityService();
    }
}

/*
 * Application subclass whose only added work is starting ACRA crash reporting in onCreate. The
 * annotation controls how reports are sent: the user first confirms in a dialog built from the
 * crash_dialog string resources, and each report is then posted as JSON over HTTP with basic
 * authentication.
 */
package de.selreto.android.avnc;

import android.app.Application;

import de.selreto.android.avnc.beta.R;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

/**
 * Application class with ACRA setup
 *
 */

@ReportsCrashes (
        formUri = "http://crash-reports.example/avnc/crpt/acra.php",
        formUriBasicAuthLogin = "YOUR_ACRA_LOGIN",
        formUriBasicAuthPassword = "YOUR_ACRA_PASSWORD",
        mode = ReportingInteractionMode.DIALOG,
        reportType = HttpSender.Type.JSON,
        resDialogTitle = R.string.crash_dialog_title,
        resDialogText = R.string.crash_dialog_text,
        resDialogOkToast = R.string.crash_dialog_ok_toast,
        resDialogIcon = android.R.drawable.ic_dialog_info,
        resDialogCommentPrompt = R.string.crash_dialog_comment_prompt
)
public class AlphaVnc extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ACRA.init(this);
    }
}

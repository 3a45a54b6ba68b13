package app.iptv.ui;

import android.content.DialogInterface;

import com.pribeNo.Activity.GeneralSettingsActivity;

/** EPG auto-update days dialog: list position i is i + 1 days; saves it and closes the dialog. */
public final class EpgDaysListener implements DialogInterface.OnClickListener {
    public final GeneralSettingsActivity activity;

    public EpgDaysListener(GeneralSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.epgDays = which + 1;
        activity.saveEpgDays(which + 1);
        dialog.dismiss();
    }
}

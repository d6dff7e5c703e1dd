/*
 * Opens a DatePickerDialog for the pay-bank activity and reports the picked date to the given
 * listener.
 */
package app.iptv.ui;

import android.app.DatePickerDialog;

import com.melvizo.tvapp.AccountPayBank;

import java.util.Calendar;

public final class DatePickerClickListener implements android.view.View.OnClickListener {

    public final AccountPayBank activity;
    /**
     * Receives the year, month and day chosen in the dialog.
     */
    public final DatePickerDialog.OnDateSetListener dateListener;

    public DatePickerClickListener(AccountPayBank activity,
                                    DatePickerDialog.OnDateSetListener dateListener) {
        this.activity = activity;
        this.dateListener = dateListener;
    }

    @Override
    public void onClick(android.view.View view) {
        // Opens a date picker preset to the activity's calendar date.
        AccountPayBank a = activity;
        DatePickerDialog.OnDateSetListener l = dateListener;
        String session = AccountPayBank.session;
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the month needs no
        // adjustment; Calendar.DATE is the day of the month.
        new DatePickerDialog(a, l,
                a.calendar.get(Calendar.YEAR),
                a.calendar.get(Calendar.MONTH),
                a.calendar.get(Calendar.DATE)).show();
    }
}

/*
 * Receives the date picked in a date dialog, writes it into the activity's shared calendar and
 * shows it in the date field as day/month/two-digit year.
 */
package app.iptv.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.melvizo.tvapp.AccountPayBank;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class AccountPayDateListener implements DatePickerDialog.OnDateSetListener {

    public final AccountPayBank activity;

    public AccountPayDateListener(AccountPayBank activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        AccountPayBank act = this.activity;
        act.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // monthOfYear is zero-based, like Calendar.MONTH, so it is stored unchanged.
        act.calendar.set(Calendar.MONTH, monthOfYear);
        act.calendar.set(Calendar.YEAR, year);
        // A fixed Locale.US keeps the formatted text independent of the device's locale settings.
        DateFormat df = new SimpleDateFormat("dd/MM/yy", Locale.US);
        act.dateField.setText(df.format(act.calendar.getTime()));
    }
}

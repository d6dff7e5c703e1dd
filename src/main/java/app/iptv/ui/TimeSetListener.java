/*
 * Handles the time picker's confirmation for AccountPayBank. It resets the picker to the holder's
 * calendar time and writes the picked hour and minute, each passed through twoDigits and joined by
 * a colon, into the bank's timeField.
 */
package app.iptv.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.melvizo.tvapp.AccountPayBank;
import com.melvizo.tvapp.AccountPayBank.BankTimeHolder;

import java.util.Calendar;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    public final BankTimeHolder host;

    public TimeSetListener(BankTimeHolder host) {
        this.host = host;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        BankTimeHolder holder = host;
        // The picker is reset to the calendar, but the text uses the hour and minute arguments.
        // The calendar itself is not updated here.
        timePicker.setCurrentHour(holder.calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(holder.calendar.get(Calendar.MINUTE));
        holder.bank.timeField.setText(AccountPayBank.twoDigits(hour) + ":" + AccountPayBank.twoDigits(minute));
    }
}

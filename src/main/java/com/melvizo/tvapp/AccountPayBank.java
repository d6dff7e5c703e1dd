/*
 * Records a bank transfer payment. The user picks a bank, date and time and enters an amount, and
 * buttonClick sends them with the stored session through UpdateAccountTask. onCreate starts a
 * background fetch of bank names that fills the spinner on the main thread, and pre-fills the date
 * and time fields with the current moment. A tap on the date field opens a picker through
 * DatePickerClickListener and AccountPayDateListener. A tap on the time field opens a 24-hour
 * TimePickerDialog whose TimeSetListener receives the click holder.
 */
package com.melvizo.tvapp;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.uptv.v3.R;

import app.iptv.ui.AccountPayDateListener;
import app.iptv.ui.DatePickerClickListener;
import app.iptv.ui.FocusHandler;
import app.iptv.ui.TimeSetListener;
import app.iptv.ui.UpdateAccountTask;
import app.iptv.ui.XmlFetcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AccountPayBank extends Activity {

    public EditText dateField, timeField, amountField;

    public Button submitButton;

    public Spinner bankSpinner;
    public TextView errorView;
    public static String session = "";


    /**
     * Static, so the last fetched list outlives this screen; onPostExecute replaces it whole and
     * builds the spinner adapter over it.
     */
    public static ArrayList<BankItem> banks = new ArrayList<>();


    /**
     * This is the spinner entry type: toString returns the label, which the adapter shows and
     * buttonClick sends as the bank value.
     */
    public final class BankItem {
        public String label;

        public  BankItem(String label) {
            this.label = label;
        }

        @Override
        public final String toString() {
            return label;
        }
    }

    /**
     * Pads to two digits: 7 gives "07", 0 gives "00" and 12 gives "12".
     */
    static public  String twoDigits(int n) {
        return (n<=9) ? ("0"+n) : String.valueOf(n);
    }

    /**
     * This activity-wide calendar is fixed at creation. The time listener reads BankTimeHolder's
     * own calendar instead, which shadows this one inside that class.
     */
    public final Calendar calendar = Calendar.getInstance();









    /**
     * Acts only when the launching intent carries mode "b"; any other mode does nothing.
     */
    public void buttonClick(View v) {

        Intent intent = getIntent();
        String mode = intent.getStringExtra("mode");

        if (mode.equals("b")) {

            // When nothing is selected in the spinner, for example before the bank list has
            // loaded, the bank parameter is sent as an empty string.
            String strURL = getResources().getString(R.string.api_url) + "user/payment/bank/submit//?user_loggedsession=" + Uri.encode(session) + "&amount=" + Uri.encode(amountField.getText().toString()) + "&date=" + Uri.encode(dateField.getText().toString()) + "&time=" + Uri.encode(timeField.getText().toString())+ "&bank=" +  Uri.encode(bankSpinner.getSelectedItem() == null ? "" : bankSpinner.getSelectedItem().toString());

            // Log only the endpoint; the query holds the session.
            Log.e("xmlurl", strURL.substring(0, strURL.indexOf('?')));
            // The one-slot array and the URL go to UpdateAccountTask on the shared pool, so the
            // method returns before the request ends.
            String[] lists = new String[1];
            new UpdateAccountTask(AccountPayBank.this, strURL, lists).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);


        }


    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        SharedPreferences sharedpreferences = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);

        sharedpreferences.getString("languagesaved", "th");
        session = sharedpreferences.getString("Session","");


        super.onCreate(savedInstanceState);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/" + getResources().getString(R.string.font))
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        );
        setContentView(R.layout.activity_account_pay_bank);


        ImageView mImgFlag = (ImageView) findViewById(R.id.img1);

        errorView = (TextView) findViewById(R.id.txtErr);


        dateField = (EditText) findViewById(R.id.editText1);
        timeField = (EditText) findViewById(R.id.editText2);
        amountField = (EditText) findViewById(R.id.editText3);
        submitButton = (Button) findViewById(R.id.button2);
        bankSpinner = (Spinner) findViewById(R.id.bankSpinner);


        // Filled on the pool thread, then made the shared list on the main thread, so a second
        // visit lists each bank once.
        final ArrayList<BankItem> fetched = new ArrayList<>();
        // Started with execute(), so it runs on AsyncTask's default serial executor, unlike the
        // other tasks here, which use the thread pool.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... v) {


                XmlFetcher parser = new XmlFetcher();
                String strURL = getResources().getString(R.string.api_url) + "user/payment/bank/lists";

                String xml = parser.fetchUrl(strURL);
                Log.e("bankxml", String.valueOf(xml));

                // A parse failure leaves doc null and the list empty, so the spinner gets an empty
                // adapter.
                Document doc = null;
                try {
                    doc = parser.parseXml(xml);
                } catch (DOMException e) {

                }

                if (doc != null) {


                    NodeList nl = doc.getElementsByTagName("bank");

                    Log.e("banksize","x" + nl.getLength());

                    // The whole text of each bank element becomes one spinner label, in document
                    // order.
                    for (int s = 0; s < nl.getLength(); s++) {
                        Element e = (Element) nl.item(s);

                        Log.e("bankitem",parser.getNodeText(e));

                        fetched.add(new BankItem(parser.getNodeText(e)));

                    }

                }


                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                banks = fetched;
                ArrayAdapter<BankItem> bankadapter = new ArrayAdapter<BankItem>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, banks);
                bankadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                bankSpinner.setAdapter(bankadapter);
            }

        }.execute();




        submitButton.setOnFocusChangeListener(new FocusHandler(this, 0));

        // Pre-fills a 24-hour time and a day/month/two-digit-year date in US-locale digits; for
        // example, 9:05 pm gives "21:05".
        Date time = Calendar.getInstance().getTime();

        SimpleDateFormat TIME = new SimpleDateFormat("HH:mm", Locale.US);

        timeField.setText(TIME.format(time));




        Date date = Calendar.getInstance().getTime();

        SimpleDateFormat DATE = new SimpleDateFormat("dd/MM/yy", Locale.US);

        dateField.setText(DATE.format(date));

        AccountPayDateListener accountPayDateListener = new AccountPayDateListener(this);


        // A tap on the date field opens the picker built by DatePickerClickListener, with
        // AccountPayDateListener as its callback.
        dateField.setOnClickListener(new DatePickerClickListener(
                this, accountPayDateListener));

        timeField.setOnClickListener(new BankTimeHolder() {

            // These starting values are read once, when the listener is created, so every tap
            // reopens the picker at that creation time rather than at the last picked time.
            public int hour;
            public int minute;
            {
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            }
            @Override
            public void onClick(View v) {
                // The final true asks for a 24-hour picker, which matches the HH:mm text in the
                // field.
                TimePickerDialog timeDialog = new TimePickerDialog(
                        AccountPayBank.this, new TimeSetListener(this),
                        hour, minute, true);

                timeDialog.show();

            }
        });


    }

    /**
     * The time field's click listener: its own calendar gives the picker's starting time, and
     * TimeSetListener writes the picked time into bank's time field.
     */
    public abstract class BankTimeHolder implements View.OnClickListener {
        public final AccountPayBank bank = AccountPayBank.this;
        public final Calendar calendar = Calendar.getInstance();
    }

    @Override
    public final void attachBaseContext(Context newBase) {

        // This call must come first, because getSharedPreferences reads through the base context
        // it sets.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));


        // Applies the density override shared with the other account screens: the saved
        // screen_scale, default 240.
        Configuration override = new Configuration(newBase.getResources().getConfiguration());

        SharedPreferences sharedpreferences = getSharedPreferences("ihdfiveUserInfo", Context.MODE_PRIVATE);
        int screen_scale = sharedpreferences.getInt("screen_scale",240);

        override.densityDpi = screen_scale;

        applyOverrideConfiguration(override);

    }

}

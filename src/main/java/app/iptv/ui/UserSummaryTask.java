/*
 * Loads the user's account summary in the background and fills OtherSetting's form with it.
 * doInBackground keeps the raw response in setting.saveAccountResponse and turns each packages
 * element into a map of username, phone, email and allow_tm, appended to the shared list.
 * onPostExecute uses only the first map to fill the name, phone and email fields and to pick which
 * payment views show. If no map was added, the screen is left unchanged.
 */
package app.iptv.ui;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.melvizo.tvapp.OtherSetting;
import com.uptv.v3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class UserSummaryTask extends AsyncTask {

    /**
     * The list belongs to the caller and is appended to but never cleared, so an entry already in
     * it would be shown instead of the new one.
     */
    public final ArrayList list;
    public final OtherSetting setting;

    public UserSummaryTask(OtherSetting setting, ArrayList list) {
        this.setting = setting;
        this.list = list;
    }

    @Override
    public final Object doInBackground(java.lang.Object[] objArr)
    {
        Document doc = null;
        XmlFetcher fetcher = new XmlFetcher();
        setting.saveAccountResponse = fetcher.fetchUrl(setting.getResources().getString(R.string.api_url) + "user/summary/?lang=" + OtherSetting.language + "&user_loggedsession=" + OtherSetting.session);
        Log.e("XML", setting.saveAccountResponse);
        try  {
            // A DOMException leaves doc null, and the list is then left unchanged.
            doc = fetcher.parseXml(setting.saveAccountResponse);
        }
        catch (DOMException ex) {

        }
        if (doc != null) {
            NodeList nl = doc.getElementsByTagName("packages");
            int i = 0;
            Element e;
            for( i =0; i < nl.getLength();i++){
                e = (Element)nl.item(i);
                HashMap map = new HashMap();
                map.put("username", fetcher.getTagText(e, "username") );
                map.put("phone", fetcher.getTagText(e, "phone") );
                map.put("email", fetcher.getTagText(e, "email") );
                map.put("allow_tm", fetcher.getTagText(e, "allow_tm") );
                list.add(map);
            }

        }
        return null;
    }

    @Override
    public final void onPostExecute(java.lang.Object obj)
    {
        super.onPostExecute(obj);
        if (list.isEmpty()) {
            return;
        }
        String name = (String)((HashMap)list.get(0)).get("username");
        String phone = (String)((HashMap)list.get(0)).get("phone");
        String email = (String)((HashMap)list.get(0)).get("email");
        // Appending "" turns a null value into the literal text "null" in the field.
        setting.editTextName.setText(name + "");
        setting.phoneField.setText(phone + "");
        setting.emailField.setText(email + "");
        // "0" shows only the card details and hides and unfocuses both toggles and the tm layout;
        // any other value shows both layouts and leaves the toggles as they were. A missing
        // allow_tm throws NullPointerException.
        if ( ((String)((HashMap)list.get(0)).get("allow_tm")).equals("0") ){
            final String language = OtherSetting.language;
            setting.cardPayDetail.setVisibility(View.VISIBLE);
            setting.cardPayToggle.setVisibility(View.GONE);
            setting.tmPayToggle.setVisibility(View.GONE);
            setting.tmPayLayout.setVisibility(View.GONE);
            setting.cardPayToggle.setFocusable(false);
            setting.tmPayToggle.setFocusable(false);
        } else {
            final String language = OtherSetting.language;
            setting.tmPayLayout.setVisibility(View.VISIBLE);
            setting.cardPayLayout.setVisibility(View.VISIBLE);
        }

    }


}

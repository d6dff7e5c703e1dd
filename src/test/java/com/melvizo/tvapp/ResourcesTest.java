/*
 * Reflects over every field of the generated R.layout class and inflates each layout ID in a
 * Robolectric activity's context. The test fails with the layout's name when inflation throws.
 */
package com.melvizo.tvapp;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;

import com.uptv.v3.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout that the code names inflates, with the views of the classes it declares. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // getFields returns the public static int IDs, so getInt(null) reads each one without
        // needing an instance.
        for (Field layout : R.layout.class.getFields()) {
            try {
                assertNotNull(inflater.inflate(layout.getInt(null), null));
            } catch (RuntimeException e) {
                // Wrapping the runtime error names the failing layout, which the bare exception
                // would not, and keeps its cause.
                throw new AssertionError("layout " + layout.getName() + " does not inflate", e);
            }
        }
    }
}

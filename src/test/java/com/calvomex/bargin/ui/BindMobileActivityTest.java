/*
 * Types a number into BindMobileActivity's field and clicks confirm. A valid number goes through
 * the stub server and ends up stored in App, on the user and in preferences before the activity
 * finishes; a malformed or blank number is refused with a toast before any request is made.
 */
package com.calvomex.bargin.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.calvomex.bargin.R;
import com.calvomex.bargin.StubServer;
import com.calvomex.bargin.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest {

    private BindMobileActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
    }

    @Test
    public void goodNumberLogsInBindsAndFinishes() throws Exception {
        confirm("13712345678");
        // Finishing is the last step after the asynchronous reply, so the stored values are
        // checked only once it is true.
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("13712345678", App.getInstance().mobile);
        assertEquals("13712345678", App.getInstance().user.mobile);
        assertEquals("13712345678", PreferenceUtils.get("mobile"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badNumbersAreRefusedLocally() {
        // The toasts show at once, before any reply could arrive.
        confirm("1234");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // A single space counts as no input, so the number is trimmed before the empty check.
        confirm(" ");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
    }

    private void confirm(String number) {
        ((EditText) activity.findViewById(R.id.mobile_edit)).setText(number);
        // Sets the text first so the click reads this number.
        activity.findViewById(R.id.confirm_button).performClick();
    }
}

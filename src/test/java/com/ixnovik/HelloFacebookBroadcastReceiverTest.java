/*
 * Checks, under Robolectric, that the app's manifest registers exactly one broadcast receiver for
 * the Facebook app-call result action, and that this receiver is HelloFacebookBroadcastReceiver.
 */
package com.ixnovik;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job O4: the Facebook app-call result broadcast reaches HelloFacebookBroadcastReceiver. */
@RunWith(RobolectricTestRunner.class)
public class HelloFacebookBroadcastReceiverTest {

    @Test
    public void appCallResultBroadcastResolvesToTheReceiver() {
        // Setting the package limits the query to receivers inside the app itself, so receivers
        // from any other installed package are not counted.
        Intent result = new Intent("com.facebook.platform.AppCallResultBroadcast")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(result, 0);
        assertEquals(1, receivers.size());
        assertEquals(HelloFacebookBroadcastReceiver.class.getName(), receivers.get(0).activityInfo.name);
    }
}

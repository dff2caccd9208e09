/*
 * Stand-in for the Airship push SDK (com.urbanairship), which the package registry does not serve.
 * It holds only the members this app calls. Pushes themselves come from Airship's service and a
 * device, which are not rebuilt here: nothing delivers a push unless a caller hands a PushMessage in.
 */
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {
    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    public Bundle getPushBundle() { return pushBundle; }
    public String getAlert() { return pushBundle.getString("com.urbanairship.push.ALERT"); }
    public String getTitle() { return pushBundle.getString("com.urbanairship.title"); }
    public String getNotificationTag() { return pushBundle.getString("com.urbanairship.notification_tag"); }
    public String getExtra(String key) { return pushBundle.getString(key); }
    public String getExtra(String key, String defaultValue) { return pushBundle.getString(key, defaultValue); }
}

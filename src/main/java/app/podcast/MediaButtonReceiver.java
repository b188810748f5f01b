/*
 * Turns media button presses into a service start. On a key down it maps the key code to an action
 * string, puts that on serviceIntent and starts the service, preferring startForegroundService
 * where Context declares it. Keys it doesn't map are ignored, and serviceIntent must be set before
 * any mapped key arrives.
 */
package app.podcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.zenvitix.multiradio.RemoteControlBroadcastReceiverAAC;

import java.lang.reflect.Method;

public class MediaButtonReceiver extends BroadcastReceiver {

    public Intent serviceIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent key = intent
                    .getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // An intent without a key event is ignored.
            if (key != null) {
                // Only the down event acts, so one press and release start the service once.
                if (key.getAction() == KeyEvent.ACTION_DOWN) {
                    // Default action, kept for the stop key and for any case that breaks without
                    // assigning.
                    String action = "com.zenvitix.action.RTL";
                    switch (key.getKeyCode()) {
                        // The headset hook and play-pause send the same action.
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                            action = "com.zenvitix.action.Europe1";
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                            action = "com.zenvitix.action.RMC";
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            action = "com.zenvitix.action.FranceInfo";
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            action = "com.zenvitix.action.FranceInter";
                            break;
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            action = "com.zenvitix.action.Europe1";
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        case KeyEvent.KEYCODE_MEDIA_REWIND:
                            // the AAC receiver keeps the default action for these keys
                            if (this instanceof RemoteControlBroadcastReceiverAAC) break;
                            action = "com.zenvitix.action.RadioFrance";
                            break;
                        // Any other key code returns without touching the service.
                        default:
                            return;
                    }
                    serviceIntent.setAction(action);
                    // startForegroundService is found by reflection so the code also runs where
                    // Context lacks it; an exception from the lookup or from the call itself falls
                    // back to startService with the same intent.
                    try {
                        Class[] paramTypes = {Intent.class};
                        Method m = Context.class.getDeclaredMethod("startForegroundService", paramTypes);
                        m.invoke(context, serviceIntent);
                    } catch (Exception e) {
                        context.startService(serviceIntent);
                    }
                }
            }
        }
    }

}

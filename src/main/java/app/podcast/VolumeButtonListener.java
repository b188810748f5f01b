/*
 * Toggles the player's volume panel from its button, swapping the button image and the progress
 * bar's visibility, and fills the slider with the current volume when the panel opens.
 */
package app.podcast;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.zenvitix.multiradio.PlayerActivity;
import com.zenvitix.multiradio.R;

public class VolumeButtonListener implements View.OnClickListener {
    
    public final PlayerActivity activity;
    
    public VolumeButtonListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.volumeLayout.getVisibility() == View.VISIBLE) {
            // The progress bar comes back only when radioShow is 2.
            if (activity.radioShow == 2) {
                activity.progressSeekBar.setVisibility(View.VISIBLE);
            }
            activity.volumeLayout.setVisibility(View.GONE);
            PlayerActivity.getVolumeButton(activity).setImageResource(R.drawable.btn_volume);
        } else {
            // INVISIBLE keeps the progress bar's space while the panel is shown.
            activity.progressSeekBar.setVisibility(View.INVISIBLE);
            AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
            // The slider uses a 0 to 1000 scale; e.g. volume 7 of a maximum of 15 gives 7000 / 15
            // = 466 after integer division.
            PlayerActivity.getVolumeSeekBar(activity).setMax(1000);
            PlayerActivity.getVolumeSeekBar(activity).setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1000 / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            activity.volumeLayout.setVisibility(View.VISIBLE);
            PlayerActivity.getVolumeButton(activity).setImageResource(R.drawable.btn_volume_pressed);
        }
    }
    
}

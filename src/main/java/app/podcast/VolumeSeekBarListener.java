/*
 * Sets the music stream volume from the volume slider by scaling the slider's 0 to 1000 range to
 * the stream's volume steps.
 */
package app.podcast;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.zenvitix.multiradio.PlayerActivity;

public class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    
    public final PlayerActivity activity;
    
    public VolumeSeekBarListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code, such as setProgress from the volume button, are ignored.
        if (!fromUser) return;
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // For example, a maximum of 15 and progress 500 give 7500 / 1000 = 7, since integer
        // division rounds down.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * progress / 1000,
                AudioManager.FLAG_VIBRATE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
    
}

/*
 * Stand-in for the AAC decoder library's callback interface (the library is not served): the
 * calls its MultiPlayer makes on the app's main thread.
 */
package com.spoledge.aacdecoder;

import android.media.AudioTrack;

public interface PlayerCallback {
    public void playerStarted();

    public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs);

    public void playerStopped(int perf);

    public void playerException(Throwable t);

    public void playerMetadata(String key, String value);

    public void playerAudioTrackCreated(AudioTrack audioTrack);
}

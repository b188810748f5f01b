/*
 * Stand-in for the AAC decoder library's MultiPlayer (the library is not served). It stands for a
 * decoder and a sound device: it opens the stream on its own thread, reads its data and its ICY
 * metadata, and reports on the app's main thread as the decoder would, but decodes and plays
 * nothing.
 */
package com.spoledge.aacdecoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultiPlayer {
    private static final int SAMPLE_RATE = 44100;
    /** Nominal bit rate, to tell how many milliseconds of sound the data read would hold. */
    private static final int KBITS_PER_SECOND = 128;
    private static final Pattern METADATA = Pattern.compile("(\\w+)='(.*?)';");

    private final PlayerCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;
    private AudioTrack audioTrack;

    public MultiPlayer(PlayerCallback callback) {
        this.callback = callback;
    }

    public void playAsync(final String url) {
        new Thread(new Runnable() {
            public void run() {
                play(url);
            }
        }).start();
    }

    /**
     * Stops reading; no callback but playerStopped follows.
     */
    public void stop() {
        stopped = true;
        mainHandler.post(new Runnable() {
            public void run() {
                if (audioTrack != null)
                    audioTrack.release();
                callback.playerStopped(0);
            }
        });
    }

    private void play(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setRequestProperty("Icy-MetaData", "1");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            DataInputStream in = new DataInputStream(connection.getInputStream());
            int metaInterval = connection.getHeaderFieldInt("icy-metaint", 0);
            final byte[] data = new byte[metaInterval > 0 ? metaInterval : 4096];
            boolean first = true;
            while (!stopped) {
                in.readFully(data);
                if (first) {
                    first = false;
                    report(new Runnable() {
                        public void run() {
                            int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                                    AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
                            callback.playerAudioTrackCreated(audioTrack);
                            callback.playerStarted();
                        }
                    });
                }
                final int bufferMs = data.length * 8 / KBITS_PER_SECOND;
                report(new Runnable() {
                    public void run() {
                        callback.playerPCMFeedBuffer(true, bufferMs, bufferMs);
                    }
                });
                if (metaInterval > 0) {
                    byte[] metadata = new byte[in.readUnsignedByte() * 16];
                    in.readFully(metadata);
                    Matcher matcher = METADATA.matcher(new String(metadata, "UTF-8"));
                    while (matcher.find()) {
                        final String key = matcher.group(1);
                        final String value = matcher.group(2);
                        report(new Runnable() {
                            public void run() {
                                callback.playerMetadata(key, value);
                            }
                        });
                    }
                }
            }
            in.close();
        } catch (final Exception e) {
            report(new Runnable() {
                public void run() {
                    callback.playerException(e);
                }
            });
        }
    }

    /** Runs the callback on the main thread, unless stop() came first. */
    private void report(final Runnable call) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (!stopped)
                    call.run();
            }
        });
    }
}

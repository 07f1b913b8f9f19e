/*
 * Stand-in for ijkplayer-java's IjkMediaPlayer, which the registry does not serve (and whose native decoder is not
 * here): only the members this app and its video view use. A media player is a device and is not rebuilt; this one
 * decodes and plays nothing. prepareAsync reads the source on a background thread (an http(s) URL with a GET, a local
 * path or file: URL from disk) to learn its duration: the sum of the #EXTINF lines of an HLS playlist, the byte length
 * over the first frame's bitrate for an MP3 (after any ID3 tag), or the mvhd box of an MP4. It then reports prepared,
 * or an error (MEDIA_ERROR_IO when the source can't be read, MEDIA_ERROR_UNSUPPORTED when its duration can't be
 * found) through the error listener, or the info listener when there is none, on the main thread. A play clock
 * stands for the playback: start counts from the current position at the set speed, pause stops it, seekTo moves it
 * (clamped to the duration), and reaching the duration calls the completion listener once, on the main thread; the
 * clock reads SystemClock.uptimeMillis, so a test's clock drives it. Call it from the main thread.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {

    private static final int[] MPEG1_LAYER3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_LAYER3_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable completionCheck = new Runnable() {
        @Override
        public void run() {
            checkCompletion();
        }
    };
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private String source;
    /** Bumped by prepareAsync, reset and release, so that a preparation that was overtaken reports nothing. */
    private int generation;
    private boolean prepared;
    private boolean playing;
    private long duration;
    private long position;
    private long startedAt;
    private float speed = 1f;

    public IjkMediaPlayer() {
    }

    /** Kept for the callers: the stand-in makes no sound. */
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no data source");
        }
        reset();
        source = path;
    }

    @Override
    public void prepareAsync() {
        if (source == null) {
            throw new IllegalStateException("setDataSource was not called");
        }
        final int token = ++generation;
        final String src = source;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                long found = -1;
                int error = 0;
                try {
                    found = readDuration(src);
                    if (found < 0) {
                        error = MEDIA_ERROR_UNSUPPORTED;
                    }
                } catch (IOException e) {
                    error = MEDIA_ERROR_IO;
                } catch (RuntimeException e) {
                    error = MEDIA_ERROR_UNSUPPORTED;
                }
                final long result = found;
                final int failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPrepareDone(token, result, failure);
                    }
                });
            }
        }, "IjkMediaPlayer-prepare");
        reader.setDaemon(true);
        reader.start();
    }

    private void onPrepareDone(int token, long found, int error) {
        if (token != generation) {
            return;
        }
        // Without an error listener the error goes to the info listener, and completion is never
        // called. ijkplayer calls the completion listener when the error listener is missing or
        // returns false.
        if (error != 0) {
            if (onErrorListener != null) {
                onErrorListener.onError(this, error, 0);
            } else if (onInfoListener != null) {
                onInfoListener.onInfo(this, error, 0);
            }
            return;
        }
        prepared = true;
        duration = found;
        position = Math.min(position, duration);
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        mainHandler.removeCallbacks(completionCheck);
    }

    @Override
    public void seekTo(long msec) {
        position = Math.max(0, prepared ? Math.min(msec, duration) : msec);
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    /** Sets the rate of the play clock (1 is normal speed). */
    public void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        if (playing) {
            position = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
        }
        this.speed = speed;
        if (playing) {
            scheduleCompletion();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getDuration() {
        return prepared ? duration : 0;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long played = (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return Math.min(duration, position + played);
    }

    private void scheduleCompletion() {
        mainHandler.removeCallbacks(completionCheck);
        long delay = (long) Math.ceil((duration - position) / speed);
        mainHandler.postAtTime(completionCheck, SystemClock.uptimeMillis() + Math.max(0, delay));
    }

    private void checkCompletion() {
        if (!playing) {
            return;
        }
        long now = getCurrentPosition();
        if (now < duration) {
            position = now;
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
            return;
        }
        position = duration;
        playing = false;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    /** Back to the idle state: the source, preparation and clock are dropped; the listeners stay. */
    @Override
    public void reset() {
        generation++;
        mainHandler.removeCallbacksAndMessages(null);
        source = null;
        prepared = false;
        playing = false;
        duration = 0;
        position = 0;
        speed = 1f;
    }

    @Override
    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onInfoListener = null;
        onErrorListener = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    // ---- reading the source (background thread) ----

    /** The source's duration in ms, or -1 when it is none of HLS, MP3 or MP4 (also read by the tests' host). */
    public static long readDuration(String src) throws IOException {
        InputStream raw;
        long length;
        HttpURLConnection connection = null;
        if (src.startsWith("http://") || src.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + src);
            }
            length = connection.getContentLengthLong();
            raw = connection.getInputStream();
        } else {
            String path = src.startsWith("file://") ? src.substring(7) : src.startsWith("file:") ? src.substring(5) : src;
            File file = new File(path);
            length = file.length();
            raw = new FileInputStream(file);
        }
        BufferedInputStream in = new BufferedInputStream(raw);
        try {
            byte[] head = new byte[8];
            in.mark(head.length);
            int n = readUpTo(in, head);
            in.reset();
            if (n >= 7 && ascii(head, 0, "#EXTM3U")) {
                return hlsDuration(in);
            }
            if (n == 8 && (ascii(head, 4, "ftyp") || ascii(head, 4, "moov"))) {
                return mp4Duration(new DataInputStream(in));
            }
            if (n >= 3 && ascii(head, 0, "ID3") || n >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0) {
                return mp3Duration(in, length);
            }
            return -1;
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static long hlsDuration(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        double seconds = 0;
        boolean any = false;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                seconds += Double.parseDouble((comma >= 0 ? value.substring(0, comma) : value).trim());
                any = true;
            }
        }
        return any ? Math.round(seconds * 1000) : -1;
    }

    private static long mp3Duration(InputStream in, long length) throws IOException {
        long offset = 0;
        byte[] id3 = new byte[10];
        in.mark(id3.length);
        int n = readUpTo(in, id3);
        in.reset();
        if (n == id3.length && ascii(id3, 0, "ID3")) {
            long tag = 10 + ((id3[6] & 0x7F) << 21 | (id3[7] & 0x7F) << 14 | (id3[8] & 0x7F) << 7 | (id3[9] & 0x7F));
            if ((id3[5] & 0x10) != 0) {
                tag += 10;
            }
            skipFully(in, tag);
            offset = tag;
        }
        int previous = -1;
        for (int i = 0; i < 65536; i++) {
            int b = in.read();
            if (b < 0) {
                return -1;
            }
            offset++;
            if (previous == 0xFF && (b & 0xE0) == 0xE0) {
                int next = in.read();
                if (next < 0) {
                    return -1;
                }
                offset++;
                int kbps = layer3Kbps(b, next);
                if (kbps > 0) {
                    long frameStart = offset - 3;
                    long total = length > 0 ? length : offset + countRest(in);
                    return (total - frameStart) * 8 / kbps;
                }
                b = next;
            }
            previous = b;
        }
        return -1;
    }

    /** The bitrate in kbit/s of an MPEG Layer III frame header's second and third bytes, or -1. */
    private static int layer3Kbps(int second, int third) {
        int version = (second >> 3) & 3;
        int layer = (second >> 1) & 3;
        int index = (third >> 4) & 0xF;
        if (layer != 1 || version == 1 || index == 0 || index == 15) {
            return -1;
        }
        return version == 3 ? MPEG1_LAYER3_KBPS[index] : MPEG2_LAYER3_KBPS[index];
    }

    private static long mp4Duration(DataInputStream in) throws IOException {
        byte[] type = new byte[4];
        while (true) {
            long size;
            try {
                size = in.readInt() & 0xFFFFFFFFL;
            } catch (EOFException e) {
                return -1;
            }
            in.readFully(type);
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            }
            if (ascii(type, 0, "moov")) {
                continue; // its child boxes follow, mvhd among them
            }
            if (ascii(type, 0, "mvhd")) {
                int version = in.readUnsignedByte();
                skipFully(in, 3 + (version == 1 ? 16 : 8));
                long timescale = in.readInt() & 0xFFFFFFFFL;
                long units = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                return timescale > 0 ? units * 1000 / timescale : -1;
            }
            if (size < header) {
                return -1; // size 0: the box runs to the end, so no moov follows
            }
            skipFully(in, size - header);
        }
    }

    private static boolean ascii(byte[] bytes, int at, String text) {
        for (int i = 0; i < text.length(); i++) {
            if (bytes[at + i] != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static int readUpTo(InputStream in, byte[] buffer) throws IOException {
        int n = 0;
        while (n < buffer.length) {
            int r = in.read(buffer, n, buffer.length - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        return n;
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    private static long countRest(InputStream in) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int r;
        while ((r = in.read(buffer)) > 0) {
            total += r;
        }
        return total;
    }
}

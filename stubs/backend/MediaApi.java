/*
 * Backend stand-in (see Backend): the lesson media. The streamsite video-info API (asked on port 80 by
 * com.calvelia.sdk) answers, for a lesson's video id, its mp3 address and its .96ke config addresses; the .96ke configs
 * are written in the plain form the Native stand-in reads (its header, a 16-byte key, the segment list, the HLS
 * playlist) with their segments, and a config's playlist part alone answers at its name ending .m3u8 (online play);
 * mp3 lesson files are MPEG audio frames of silence as long as the lesson; CC video files (asked by the bokecc
 * Downloader stand-in with the app's CC account) are an MP4 header with the lesson's length.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Random;

class MediaApi {
    static final String HEADER = "96KE-PLAIN\n";
    static final int SEGMENTS = 3;
    static final int SEGMENT_SIZE = 4096;

    static void register(Backend backend) {
        String base = URI.create(System.getProperty("yuxinyun.server", "http://localhost:8095/")).toString();
        Backend.Handler info = request -> {
            String videoId = request.text("videoId");
            if (lesson(backend, videoId) == null) {
                return new Backend.Reply(404, "text/plain", "no such video".getBytes());
            }
            JSONObject answer = new JSONObject();
            answer.put("mp3_audio_url", base + "static/" + (videoId.startsWith("audio/") ? videoId : "audio/" + videoId + ".mp3"));
            for (String variant : new String[]{"low", "high", "audio"}) {
                for (String speed : new String[]{"", "_12x", "_15x"}) {
                    String name = variant + speed;
                    answer.put("96ke_" + name + "_url", base + "96ke/" + videoId + "/" + name + "/" + videoId + ".96ke");
                }
            }
            return answer;
        };
        backend.route("/common/getVideoInfoByIndex", info);
        backend.route("/common/getVideoInfo", info);
        backend.route("/96ke/", request -> {
            String[] parts = request.path.split("/");
            JSONObject lesson = parts.length == 5 ? lesson(backend, parts[2]) : null;
            if (lesson == null) {
                return new Backend.Reply(404, "text/plain", "not found".getBytes());
            }
            if (parts[4].endsWith(".96ke")) {
                return new Backend.Reply(200, "application/octet-stream", config(parts[2], seconds(lesson)));
            }
            if (parts[4].endsWith(".m3u8")) {
                String text = new String(config(parts[2], seconds(lesson)), StandardCharsets.ISO_8859_1);
                text = text.substring(text.indexOf("#EXTM3U", HEADER.length() + 16));
                return new Backend.Reply(200, "application/x-mpegURL", text.getBytes(StandardCharsets.ISO_8859_1));
            }
            byte[] segment = new byte[SEGMENT_SIZE];
            new Random(request.path.hashCode()).nextBytes(segment);
            return new Backend.Reply(200, "video/MP2T", segment);
        });
        backend.route("/static/audio/", request -> {
            String name = request.path.substring("/static/".length());
            JSONObject lesson = lesson(backend, name);
            if (lesson == null) {
                lesson = lesson(backend, name.substring("audio/".length()).replace(".mp3", ""));
            }
            return lesson == null ? new Backend.Reply(404, "text/plain", "not found".getBytes())
                    : new Backend.Reply(200, "audio/mpeg", mp3(seconds(lesson)));
        });
        backend.route("/cc/", request -> {
            JSONObject lesson = lesson(backend, request.path.substring("/cc/".length()));
            if (!"YOUR_CC_USER_ID".equals(request.text("userid")) || !"YOUR_CC_API_KEY".equals(request.text("apikey"))) {
                return new Backend.Reply(403, "text/plain", "account refused".getBytes());
            }
            if (lesson == null) {
                return new Backend.Reply(404, "text/plain", "not found".getBytes());
            }
            byte[] video = mp4(seconds(lesson));
            int from = range(request);
            return from >= video.length ? new Backend.Reply(416, "text/plain", new byte[0])
                    : from > 0 ? new Backend.Reply(206, "video/mp4", java.util.Arrays.copyOfRange(video, from, video.length))
                    : new Backend.Reply(200, "video/mp4", video);
        });
    }

    /** The lesson whose video address is the given one. */
    static JSONObject lesson(Backend backend, String videoUrl) {
        return videoUrl == null ? null : backend.find("kpoints", "videourl", videoUrl);
    }

    static int seconds(JSONObject lesson) {
        return lesson.getIntValue("courseMinutes") * 60 + lesson.getIntValue("courseSeconds");
    }

    private static int range(Backend.Request request) {
        String range = request.headers.get("range");
        return range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
    }

    /** A .96ke config in the plain form: header, key, then segment names and sizes, then the playlist. */
    static byte[] config(String videoId, int seconds) {
        StringBuilder text = new StringBuilder("\n");
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:" + (seconds / SEGMENTS + 1) + "\n"
                + "#EXT-X-KEY:METHOD=AES-128,URI=\"" + videoId + ".key\"\n");
        for (int i = 0; i < SEGMENTS; i++) {
            text.append("seg").append(i).append(".ts\n").append(SEGMENT_SIZE).append('\n');
            playlist.append(String.format("#EXTINF:%.1f,\nseg%d.ts\n", seconds / (double) SEGMENTS, i));
        }
        playlist.append("#EXT-X-ENDLIST\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(HEADER.getBytes(StandardCharsets.US_ASCII));
        byte[] key = new byte[16];
        new Random(videoId.hashCode()).nextBytes(key);
        out.writeBytes(key);
        out.writeBytes(text.append(playlist).toString().getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    /**
     * MPEG-1 Layer III frames of silence at 32 kbit/s, 44.1 kHz, as long as the lesson: 104 bytes each, or 105 with
     * the padding bit set, so the stream keeps its bitrate.
     */
    static byte[] mp3(int seconds) {
        int frames = (int) ((seconds * 44100L + 1151) / 1152);
        byte[] data = new byte[(int) (frames * 144L * 32000 / 44100)];
        for (int i = 0, at = 0; i < frames; i++) {
            int next = (int) ((i + 1) * 144L * 32000 / 44100);
            data[at] = (byte) 0xFF;
            data[at + 1] = (byte) 0xFB;
            data[at + 2] = (byte) (next - at == 105 ? 0x12 : 0x10);
            at = next;
        }
        return data;
    }

    /** An MP4 header (ftyp, moov with mvhd giving the length) and an empty mdat of 64 KB per minute. */
    static byte[] mp4(int seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), new byte[8]));
        byte[] mvhd = new byte[100];
        java.nio.ByteBuffer.wrap(mvhd).putInt(12, 1000).putInt(16, seconds * 1000);
        out.writeBytes(box("moov", box("mvhd", mvhd)));
        out.writeBytes(box("mdat", new byte[Math.max(1, seconds / 60) * 65536]));
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            body.writeBytes(part);
        }
        java.nio.ByteBuffer box = java.nio.ByteBuffer.allocate(8 + body.size());
        box.putInt(8 + body.size()).put(type.getBytes(StandardCharsets.US_ASCII)).put(body.toByteArray());
        return box.array();
    }
}

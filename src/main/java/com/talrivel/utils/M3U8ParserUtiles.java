/*
 * Returns, in order and trimmed, every playlist line that is not blank and does not start with #,
 * which are the segment URIs.
 */
package com.talrivel.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * m3u8 播放列表解析
 */
public class M3U8ParserUtiles {

    /** 读出播放列表中的分片地址 (不以 # 开头的非空行), 读完后关闭输入流 */
    public static List<String> parseString(InputStream inputStream) throws IOException {
        List<String> list = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming first means that indented # lines and lines of only whitespace are
                // skipped as well.
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    list.add(line);
                }
            }
        } finally {
            // Closing the reader also closes the caller's stream, even when reading throws.
            reader.close();
        }
        return list;
    }
}

/*
 * Loads a download's cached playlist file. The whole file goes to Native.decrypt, whose nonzero
 * return is used as the offset of a 16-byte key followed by text. After one skipped line, the text
 * holds name and size line pairs for each segment, then a block beginning with a "#EXTM3U" line
 * that is kept verbatim in m3u8.
 */
package com.calvelia.sdk;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

final class Configuration {
	String m3u8;
	byte[] key = new byte[16];
	List<Segment> segments = new ArrayList<Segment>();
	String dir;
	
	static Configuration parse(String path) throws Exception {
		Configuration configuration = null;
		InputStream inputStream = null;
		try {
			configuration = new Configuration();
			
			File file = new File(path);
			inputStream = new FileInputStream(file);
			byte[] source = new byte[(int) file.length()];	
			inputStream.read(source);
			
			// A return of 0 is the failure signal; any other value is taken as the start of the
			// key.
			int index = Native.decrypt(source);
			if (0 == index) {
				throw new Exception();
			}
			System.arraycopy(source, index, configuration.key, 0, configuration.key.length);
			
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
					new ByteArrayInputStream(source, index + configuration.key.length, source.length)));
			
			bufferedReader.readLine();
			
			configuration.segments.clear();
			String line = bufferedReader.readLine();
			// Pairs are read until a line starts with "#EXTM3U"; a name with no size line, or a
			// size that is not an int, throws.
			while (null != line && !line.startsWith("#EXTM3U")) {
				String length = bufferedReader.readLine();
				if(length==null) throw new Exception();

				Segment segment = new Segment();
				segment.name = line;
				segment.size = Integer.parseInt(length);
				configuration.segments.add(segment);
				
				line = bufferedReader.readLine();
			}
			
			StringBuilder m3u8 = new StringBuilder();
			m3u8.append(line+"\n");
			line = bufferedReader.readLine();
			while(null!=line){
				m3u8.append(line+"\n");
				line = bufferedReader.readLine();
			}
			
			configuration.m3u8 = m3u8.toString();
			
			// dir keeps the trailing slash: "/sdcard/v/list.m3u8" gives "/sdcard/v/". A path with
			// no slash, or with only a leading one, gives "/".
			int last = path.lastIndexOf('/');
			if (last > 0)
				configuration.dir = path.substring(0, last+1);
			else
				configuration.dir = "/";
			
		} finally{
			if(null!=inputStream){
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return configuration;
	}
}

/*
 * Serves a playlist, its segments and its key to a player through an embedded NanoHTTPD bound to a
 * system-chosen port. A .m3u8 request decodes a Base64 path, parses the first .96ke archive in
 * that directory into the shared configuration field, and rewrites every URI attribute to point at
 * this server's key URL. Later .key and .ts requests are answered from that configuration.
 * Unmatched or failing requests fall back to NanoHTTPD's default response.
 */
package com.calvelia.sdk;

import android.util.Base64;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;

final class HttpServer extends NanoHTTPD {
	private Configuration configuration = null;
	
	HttpServer() {
		super(0);
	}

	@Override
	@Deprecated
	public Response serve(IHTTPSession session) {
		FileInputStream fileInputStream = null;
		
		try {
			String uri = session.getUri();
			
			if (uri.endsWith(".key")) {
				// Any URI ending in .key returns the key bytes of the configuration parsed most
				// recently.
				return newFixedLengthResponse(Status.OK, "text/plain", new ByteArrayInputStream(configuration.key), configuration.key.length);
			}
			
			if (uri.endsWith(".ts")) {
				String base = String.valueOf(configuration.dir);
				// The segment path is the URI appended to configuration.dir, so /a.ts under dir
				// /data/x resolves to /data/x/a.ts.
				File file = new File(new StringBuilder(base).append(uri).toString()); 
				// A path that canonicalizes outside the directory, such as /../x.ts, fails this
				// check and falls through to the default response.
				if (isInside(new File(base + File.separator), file)) {
					return newFixedLengthResponse(Status.OK, "video/MP2T", new FileInputStream(file), file.length());
				}
			}
			
			if (uri.endsWith(".m3u8")) {
					// the path carries the Base64-encoded download directory
					uri = uri.substring(1, uri.length() - ".m3u8".length());
					uri = new String(Base64.decode(uri, Base64.DEFAULT), "UTF-8");
					
					File dir = new File(uri);	
					File[] archives = dir.listFiles(new FileFilter() {						
						@Override
						public boolean accept(File pathname) {
							return pathname.getName().endsWith(".96ke");
						}
					});
					
					if (archives.length > 0) {
						configuration = Configuration.parse(archives[0].getAbsolutePath());
						// The regex replaces each URI="..." value with the local key URL, so the
						// player fetches the key from this server.
						String content = configuration.m3u8.toString().replaceAll("URI=\"[^\"]+\"", String.format("URI=\"http://localhost:%d/file.key\"", getListeningPort()));
						return newFixedLengthResponse(Status.OK, "application/x-mpegURL", content);
					}
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return super.serve(session);
	}

	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		// The trailing separator stops a sibling such as /data/x2 from matching the prefix
		// /data/x.
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
}

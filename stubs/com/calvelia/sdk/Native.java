/*
 * Stand-in for the SDK's native decryption library, which is not here: it reads only the plain .96ke form that the
 * backend stand-in writes, the HEADER bytes followed by the 16-byte key and the text, and leaves the buffer as it
 * is. It returns the key's offset, or 0 when the header is missing.
 */
package com.calvelia.sdk;

import java.nio.charset.StandardCharsets;

final class Native {
	static final byte[] HEADER = "96KE-PLAIN\n".getBytes(StandardCharsets.US_ASCII);

	static int decrypt(byte[] data) {
		if (data.length < HEADER.length + 16) {
			return 0;
		}
		for (int i = 0; i < HEADER.length; i++) {
			if (data[i] != HEADER[i]) {
				return 0;
			}
		}
		return HEADER.length;
	}
}

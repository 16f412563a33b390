/*
 * Converts strings to and from a Base64-style text that uses the 64-character alphabet in table_64
 * and no '=' padding. EncodeBase64 takes the string's UTF-16LE bytes after a two-byte 0xFF 0xFE
 * byte-order mark and packs each 3 bytes into four 6-bit table indices. DecodeBase64 reverses the
 * packing, drops the first two decoded bytes and decodes the rest as strict UTF-16LE. The two
 * methods only round-trip with each other, because the mark is added on one side and stripped on
 * the other.
 */
package briroza.games.core;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class AFLBase64 {
	/**
	 * Each index is a 6-bit value. The table holds 64 distinct characters, which are exactly the
	 * set isBase64Char accepts: ASCII letters, digits, '>' and '<'.
	 */
	private static char[] table_64 = new char[] { '>', '<', 'X', 'Y', 'Z', 'a',
			'b', 'c', 'd', 'e', 'f', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'Q',
			'R', 'S', 'T', 'U', 'V', 'W', 'A', 'B', 'C', 'M', 'N', 'O', 'P',
			'D', 'E', 'h', 'i', 'j', 'k', 'q', 'r', 's', 't', 'm', 'n', 'o',
			'p', 'u', 'v', 'l', 'g', 'w', 'x', 'y', 'z', '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9' };

	public static byte[] StrToByteArray(String str)
			throws UnsupportedEncodingException {
		try {
			return str.getBytes("ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new UnsupportedEncodingException(e.getMessage());
		}

	}

	public static char[] StrToCharArray(String str) {
		return str.toCharArray();
	}

	public static boolean isBase64Char(char c) {
		return ((c >= 'A') && (c <= 'Z')) || ((c >= 'a') && (c <= 'z'))
				|| ((c >= '0') && (c <= '9')) || c == '>' || c == '<';
	}

	/**
	 * Linear search from a character back to its 6-bit value. It returns 0 for characters outside
	 * table_64, which DecodeBase64 rules out beforehand with isBase64Char.
	 */
	public static int base64index(char ch) {
		for (int i = 0; i <= 63; i++) {
			if (table_64[i] == ch) {
				return i;
			}
		}
		return 0;
	}

	public static String EncodeBase64(String input)
			throws UnsupportedEncodingException {
		try {
			byte[] bInput = input.getBytes("UTF-16LE");
			byte[] source = new byte[bInput.length + 2];
			source[0] = (byte) 0xff;
			source[1] = (byte) 0xfe;
			for (int t = 0; t < bInput.length; t++) {
				source[t + 2] = bInput[t];
			}
			int i = 0, j = 0, instrlen = source.length, outstrlen = (instrlen / 3) * 4, next = 0;
			byte bits = 0;
			char[] des = null;
			// A partial final group adds remainder+1 characters and no padding. For example, "A"
			// gives 2 UTF-16LE bytes plus 2 mark bytes, 4 in all: 4 characters for the full group
			// plus 2 for the last byte makes 6.
			if (instrlen % 3 > 0) {
				outstrlen += instrlen % 3 + 1;
			}
			des = new char[outstrlen];

			while (i < instrlen) {
				if (i % 3 == 0) {
					next = i + 1;
					bits = (byte) ((source[i] & 0xfc) >> 2);
					des[j++] = table_64[bits];
					// Input ends after the first byte of a group, so its low 2 bits become the
					// last character.
					if (next == instrlen) {
						next--;
						bits = (byte) ((source[next] & 0x03) << 4);
						des[j++] = table_64[bits];
						break;
					}
				} else if (i % 3 == 1) {
					next = i + 1;
					bits = (byte) (((source[i - 1] & 0x03) << 4)
							+ ((source[i] & 0xf0) >> 4));
					des[j++] = table_64[bits];
					if (next == instrlen) {
						next--;
						bits = (byte) ((source[next] & 0x0f) << 2);
						des[j++] = table_64[bits];
						break;
					}
				} else if (i % 3 == 2) {
					next = i + 1;
					bits = (byte) (((source[i - 1] & 0x0f) << 2)
							+ ((source[i] & 0xc0) >> 6));
					des[j++] = table_64[bits];
					bits = (byte) (source[(next - 1)] & 0x3f);
					des[j++] = table_64[bits];
				}
				i = next;
			}
			return new String(des);
		} catch (UnsupportedEncodingException e) {
			throw new UnsupportedEncodingException(e.getMessage());
		}
	}

	public static String DecodeBase64(String source) {
		source = source.trim();
		long instrlen = source.length();
		long outstrlen = (instrlen / 4) * 3;
		long i = 0, j = 0, next = 0;
		byte bits = 0;

		// Inverse of the encoder's length rule: 6 characters decode to 3 + 1 = 4 bytes. A lone
		// trailing character (length % 4 == 1) carries fewer than 8 bits and is ignored.
		if (instrlen % 4 >= 2) {
			outstrlen += instrlen % 4 - 1;
		} else if (instrlen % 4 == 1) {
			instrlen--;
		}

		char[] cSource = source.toCharArray();

		for (int k = 0; k < cSource.length; k++) {
			if (!isBase64Char(cSource[k])) {
				return null;
			}
		}
		byte[] des = new byte[(int) outstrlen];
		while (i < instrlen - 1) {

			next = i + 1;
			bits = (byte) (base64index(cSource[(int) i]) << 2);
			bits += (base64index(cSource[(int) (next)]) & 0x30) >> 4;
			des[(int) j++] = bits;
			next++;
			if (next >= instrlen) {
				break;
			}

			bits = (byte) (base64index(cSource[(int) (next - 1)]) << 4);
			bits += (base64index(cSource[(int) (next)]) & 0x3c) >> 2;
			des[(int) j++] = bits;
			next++;
			if (next >= instrlen) {
				break;
			}

			bits = (byte) (base64index(cSource[(int) (next - 1)]) << 6);
			bits += base64index(cSource[(int) (next++)]);
			des[(int) j++] = bits;
			i = next;
		}
		// Skips the two byte-order-mark bytes that EncodeBase64 prepends.
		byte[] unicodeBytes = new byte[des.length - 2];

		for (int t = 0; t < (des.length - 2); t++) {
			unicodeBytes[t] = des[t + 2];
		}
		ByteBuffer bb = ByteBuffer.wrap(unicodeBytes);
		Charset cs = Charset.forName("UTF-16LE");
		// REPORT makes malformed UTF-16 throw, so corrupt input returns null instead of text with
		// replacement characters.
		CharsetDecoder csd = cs.newDecoder()
				.onMalformedInput(CodingErrorAction.REPORT)
				.onUnmappableCharacter(CodingErrorAction.REPORT);
		try {
			return csd.decode(bb).toString();
		} catch (CharacterCodingException e) {
		}

		return null;

	}
}

/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5 and returns or accepts Base64 text. The key
 * comes from NUL-padding the password to 32 characters, and the IV is fixed. Each call builds its
 * own Cipher and returns null on any failure after printing the stack trace.
 */
package briroza.games.core;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.iharder.Base64;

public class PayloadCrypto {
	private static byte[] ivBytes = new byte[] { 0x10, 0x0f, 0x0e, 0x0d, 0x0c, 0x0b,
			0x0a, 0x09, 0x08, 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01 };
	private static IvParameterSpec ivParameterSpec;

	byte[] passwordKey;

	public PayloadCrypto(String password) {
		// An ASCII password of up to 32 characters yields a 32-byte key. Longer passwords are not
		// truncated, so the key grows, cipher init throws, and encrypt and decrypt return null.
		passwordKey = rightPad(password, 32).getBytes();
	}

	public String encrypt(String strToEncrypt) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			final SecretKeySpec secretKey = new SecretKeySpec(passwordKey,
					"AES");
			ivParameterSpec = new IvParameterSpec(ivBytes);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
			return Base64.encodeBytes(cipher.doFinal(strToEncrypt.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String decrypt(String strToDecrypt) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			final SecretKeySpec secretKey = new SecretKeySpec(passwordKey,
					"AES");
			ivParameterSpec = new IvParameterSpec(ivBytes);
			cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
			return new String(cipher.doFinal(Base64.decode(strToDecrypt)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// pads to the given width with NUL characters
	public static String rightPad(String s, int n) {
		// Every space becomes NUL, including spaces inside s. For example, "a b" with n=4 becomes
		// a, NUL, b, NUL.
		return String.format("%-" + n + "s", s).replace(' ', '\0');
	}
}

/*
 * Wraps AES in CBC mode with PKCS5 padding behind a passphrase. The constructor hashes the
 * passphrase with MD5 into a 16-byte key. encrypt and decrypt re-initialise one Cipher with that
 * key and a fixed IV on every call. The Base64 variants add UTF-8 string conversion and
 * net.iharder.Base64 text on top of the byte methods. Failures come back as null, except in
 * decryptAsBase64.
 */
package briroza.games.core;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.iharder.Base64;

/**
 * AES (Rijndael) Crypto Class
 */

public class Crypto {
	public static final String TAG = "Crypto";

	// -- algorithm used in the AES process
	private static String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static String CIPHER_ALGORITHM = "AES";
	// -- bytes of the initialization vector
	private static byte[] ivBytes = new byte[] { 0x01, 0x02, 0x03, 0x04,
			0x05, 0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f, 0x10 };

	/**
	 * This is static, so every constructor overwrites it for all instances, always from the same
	 * ivBytes.
	 */
	private static IvParameterSpec ivParameterSpec;
	// -- message digest algorithm
	private static String MESSAGEDIGEST_ALGORITHM = "MD5";
	// -- define the cipher and SecretKey
	private SecretKey secretKey;
	/**
	 * There is one Cipher per instance, and each encrypt and decrypt re-initialises it. Cipher is
	 * not thread-safe, so an instance must not be used from several threads at once.
	 */
	private Cipher aesCipher;

	/**
	 * Key derivation comes first. MD5 always yields 16 bytes, which gives an AES-128 key.
	 */
	public Crypto(String passphrase) {
		byte[] passwordKey = encodeDigest(passphrase);
		try {
			aesCipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		} catch (NoSuchAlgorithmException e) {
		} catch (NoSuchPaddingException e) {
		}
		// -- setup the password key
		secretKey = new SecretKeySpec(passwordKey, CIPHER_ALGORITHM);
		// instantiate a IvParameterSpec object
		ivParameterSpec = new IvParameterSpec(ivBytes);
	}

	public String encryptAsBase64(String plaintext)
			throws UnsupportedEncodingException {
		// -- get string bytes using utf-8
		byte[] clearData = plaintext.getBytes("utf-8");
		// -- encrypt the data
		byte[] encryptedData = encrypt(clearData);
		// -- base64 encode the encrypted bytes
		return Base64.encodeBytes(encryptedData);
	}

	/**
	 * Returns null if init fails. After a block-size or padding error the result also stays null.
	 */
	public byte[] encrypt(byte[] clearData) {
		byte[] result = null;
		try {
			aesCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
		} catch (InvalidKeyException e) {
			return result;
		} catch (InvalidAlgorithmParameterException e) {
			return result;
		}

		// -- encrypt data
		try {
			result = aesCipher.doFinal(clearData);
		} catch (IllegalBlockSizeException e1) {
		} catch (BadPaddingException e2) {
		}
		// -- return encrypted data
		return result;
	}

	// digest uses MD5 to hash the passphrase into a 16-byte key

	private byte[] encodeDigest(String text) {
		// -- define the message digest

		byte[] digestBytes = null;

		try {
			MessageDigest digest = MessageDigest.getInstance(MESSAGEDIGEST_ALGORITHM);
			// getBytes() uses the platform default charset, so the same non-ASCII passphrase can
			// give different keys under different defaults.
			digestBytes = digest.digest(text.getBytes());
		} catch (NoSuchAlgorithmException e) {
		}
		return digestBytes;
	}

	/**
	 * Inverse of encryptAsBase64: Base64 text is decoded, decrypted, then read as UTF-8.
	 */
	public String decryptAsBase64(String ciphertext)
			throws UnsupportedEncodingException {
		try {
			// -- base64 decode the text
			byte[] encryptedData = Base64.decode(ciphertext);
			// -- decrypt the data
			byte[] decryptedData = decrypt(encryptedData);
			// -- get string from decrypted bytes using utf-8
			return new String(decryptedData, "utf-8");
		} catch (Exception e) {
			// Every failure, including Base64 errors and a null from decrypt, surfaces as this one
			// exception with no message.
			throw new UnsupportedEncodingException();
		}
	}

	/**
	 * Mirrors encrypt. A wrong key or corrupt data typically shows up as BadPaddingException, and
	 * the method then returns null.
	 */
	public byte[] decrypt(byte[] cipherData) {
		byte[] result = null;
		try {
			aesCipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
		} catch (InvalidKeyException e) {
			return result;
		} catch (InvalidAlgorithmParameterException e) {
			return result;
		}
		// -- decrypt data
		try {
			result = aesCipher.doFinal(cipherData);
		} catch (IllegalBlockSizeException e) {
		} catch (BadPaddingException e) {
		}
		// -- return decrypted data
		return result;
	}

	/**
	 * Uses the same MD5-derived 16-byte key and Cipher as encrypt. It is not a separate key path.
	 */
	public byte[] encryptDataAES256(byte[] orgData) {
		return encrypt(orgData);
	}

	public byte[] decryptDataAES256(byte[] cipherData) {
		return decrypt(cipherData);
	}
}

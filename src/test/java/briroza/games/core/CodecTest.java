/*
 * Plain JUnit tests, without Robolectric, of the text and data codecs: AFLBase64, Crypto's string
 * and byte AES methods, PayloadCrypto and Gson reading VerifyInfo. They pin exact round trips and
 * how each method fails on a wrong key, by throwing or by giving null. They also check that Crypto
 * stays correct while another instance works on a second thread.
 */
package briroza.games.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CodecTest {
	@Test
	public void aflBase64RoundTripsAndRejectsForeignCharacters() throws Exception {
		String encoded = AFLBase64.EncodeBase64("Level 12 – Größe");
		assertNotEquals("Level 12 – Größe", encoded);
		assertEquals("Level 12 – Größe", AFLBase64.DecodeBase64(encoded));
		// A plus is outside AFLBase64's alphabet, and decoding then gives null rather than
		// throwing.
		assertNull(AFLBase64.DecodeBase64(encoded + "+"));
	}

	@Test
	public void cryptoRoundTripsAndWrongKeyFails() throws Exception {
		Crypto crypto = new Crypto("secret");
		assertEquals("coins=90", crypto.decryptAsBase64(crypto.encryptAsBase64("coins=90")));
		byte[] data = "raw bytes".getBytes(StandardCharsets.UTF_8);
		assertArrayEquals(data, crypto.decryptDataAES256(crypto.encryptDataAES256(data)));

		String sealed = crypto.encryptAsBase64("coins=90");
		byte[] sealedData = crypto.encryptDataAES256(data);
		Crypto wrong = new Crypto("guess");
		// The two Crypto paths fail differently on a wrong key: decryptAsBase64 throws
		// UnsupportedEncodingException, while decryptDataAES256 returns null.
		assertThrows(UnsupportedEncodingException.class, () -> wrong.decryptAsBase64(sealed));
		assertNull(wrong.decryptDataAES256(sealedData));

		// Two thousand encryptions on a separate Crypto run at the same time as two thousand round
		// trips here; any state shared between instances would show up as a mismatched round trip.
		Thread background = new Thread(() -> {
			for (int i = 0; i < 2000; i++) {
				new Crypto("backup").encryptDataAES256(data);
			}
		});
		background.start();
		for (int i = 0; i < 2000; i++) {
			assertArrayEquals(data, crypto.decryptDataAES256(crypto.encryptDataAES256(data)));
		}
		background.join();
	}

	@Test
	public void payloadCryptoRoundTripsAndWrongKeyGivesNull() {
		String sealed = new PayloadCrypto("payload-key").encrypt("{\"item\":1}");
		assertEquals("{\"item\":1}", new PayloadCrypto("payload-key").decrypt(sealed));
		assertNull(new PayloadCrypto("other-key").decrypt(sealed));
	}

	@Test
	public void verifyInfoReadsItsJsonKeys() {
		VerifyInfo info = new Gson().fromJson("{\"Success\":true,\"Status\":2,\"PackageId\":\"coins_100\","
				+ "\"Message\":\"ok\",\"ExpiredDate\":\"2027-01-02T03:04:05Z\",\"Quantity\":3,\"Type\":1}",
				VerifyInfo.class);
		assertEquals(true, info.Success);
		assertEquals(2, info.Status);
		assertEquals("coins_100", info.PackageId);
		assertEquals("ok", info.Message);
		// The Z marks UTC, so this expected millisecond count does not depend on the test
		// machine's time zone.
		assertEquals(1798859045000L, info.ExpiredDate.getTime());
		assertEquals(3, info.Quantity);
		assertEquals(1, info.Type);
	}
}

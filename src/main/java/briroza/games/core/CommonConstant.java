/*
 * Process-wide static state shared across the game. It holds mutable flags for pause, control
 * mode, sound and purchasing, a held Context, a device-property map and device ID, and fixed
 * string constants that serve as labels and keys. Nothing here is synchronised. The mutable fields
 * start as null, false or 0 until some caller assigns them, so readers must expect those defaults.
 */
package briroza.games.core;

import android.content.Context;

import java.util.Map;

public class CommonConstant {
	public static final String SMS_SENT = "SMS_SENT";
	public static final String SMS_DELIVERED = "SMS_DELIVERED";
	/**
	 * This is a plain static that is not volatile, so a write on one thread has no visibility
	 * guarantee on another.
	 */
	public static boolean isPause = false;

	public static boolean isHardControl = false;

	/**
	 * These have no initializer, so they are false and 0.0f until some code assigns them.
	 */
	public static boolean isSoundOn;
	public static float backgroundMusicVolume;
	public static float effectMusicVolume;
	public static boolean isBackgroundMusicOn;

	public static boolean isPurchasing = false;
	/**
	 * This static reference lives as long as the process. It is null until assigned, so callers
	 * must check it before use.
	 */
	public static Context gameContext = null;

	public static final String STRING_ANDROID_ID = "android_id";
	/**
	 * Unlike its neighbours, this holds the value "0" rather than a name-like label.
	 */
	public static final String STRING_ANDROID_DEVICE_TYPE = "0";
	public static final String STRING_EMAIL = "EMAIL";
	public static final String STRING_PHONE_IMEI = "IMEI";
	public static final String STRING_IS_ROOTED = "is_rooted";
	public static final String STRING_SDK_INT = "SDK_INT";
	public static final String STRING_CODENAME = "CODENAME";
	public static final String STRING_INCREMENTAL = "INCREMENTAL";
	public static final String STRING_SDK = "SDK";
	public static final String STRING_BOARD = "BOARD";
	public static final String STRING_BRAND = "BRAND";
	
	public static final String STRING_HEIGHTPIXELS = "heightPixels";
	public static final String STRING_WIDTHPIXELS = "widthPixels";
	public static final String STRING_DENSITY = "density";
	public static final String STRING_DENSITYDPI = "densityDpi";
	public static final String STRING_SCALEDDENSITY = "scaledDensity";
	public static final String STRING_XDPI = "xdpi";
	public static final String STRING_YDPI = "ydpi";

	
	public static final String STRING_SPACE = " ";
	public static final String STRING_EMPTY = "";
	public static final String STRING_WARNING = "Warning";
	public static final String STRING_ERROR = "Error";
	public static final String STRING_INFORMATION = "Information";
	
	public static final String STRING_OK = "OK";
	public static final String STRING_CANCEL = "Cancel";
	public static final String STRING_BOOTLOADER = "BOOTLOADER";
	public static final String STRING_CPU_ABI = "CPU_ABI";
	public static final String STRING_CPU_ABI2 = "CPU_ABI2";
	public static final String STRING_DEVICE = "DEVICE";
	public static final String STRING_DEVICE_ID = "DEVICE_ID";
	public static final String STRING_DISPLAY = "DISPLAY";
	public static final String STRING_FINGERPRINT = "FINGERPRINT";
	public static final String STRING_HARDWARE = "HARDWARE";
	public static final String STRING_HOST = "HOST";
	public static final String STRING_ID = "ID";
	public static final String STRING_MANUFACTURER = "MANUFACTURER";
	public static final String STRING_MODEL = "MODEL";
	public static final String STRING_PRODUCT = "PRODUCT";
	public static final String STRING_RADIO = "RADIO";
	public static final String STRING_RELEASE = "RELEASE";
	public static final String STRING_SERIAL = "SERIAL";
	public static final String STRING_TAGS = "TAGS";
	public static final String STRING_TIME = "TIME";
	public static final String STRING_TYPE = "TYPE";
	public static final String STRING_USER = "USER";
	public static final String STRING_EMAIL_INFO = "email_info";
	public static final String STRING_USER_PHONE_NUMBER = "phoneNumber";

	public static final String STRING_EXTRA_INFO = "extra_info";
	/**
	 * This is null until assigned, because no map instance is created here.
	 */
	public static Map<String, String> listDeviceProperties;
	/**
	 * Null until some caller sets it.
	 */
	public static String DEVICE_ID = null;
	/**
	 * This is mutable rather than final, so it can be replaced at runtime and readers always see
	 * the current value.
	 */
	public static String dynamicKey = "DYNAMIC_KEY_PLACEHOLDER";
}

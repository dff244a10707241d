/*
 * Converts between bytes and uppercase hex text, and reads phone numbers out of a data point's
 * bytes.
 */
package com.pelnelio.alarm_2.Utils;

import java.nio.charset.StandardCharsets;

/**
 * 十六进制字符串与字节之间的转换
 */
public class HexStrUtils {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/** 文字的字节转成大写十六进制字符串，例如 "12" -> "3132" */
	public static String str2HexStr(String str) {
		return bytesToHex(str.getBytes(StandardCharsets.UTF_8));
	}

	/** 十六进制字符串转成字节，每两位一个字节 */
	public static byte[] hexStringToBytes(String hexString) {
		// Each byte takes two characters, so with an odd length the last character is ignored; for
		// example, "0A1F" gives {0x0A, 0x1F}.
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int high = Character.digit(hexString.charAt(2 * i), 16);
			int low = Character.digit(hexString.charAt(2 * i + 1), 16);
			bytes[i] = (byte) ((high << 4) | low);
		}
		return bytes;
	}

	/**
	 * 报警电话数据点中的号码：第一个字节是呼叫/短信模式，后面的字节是号码的ASCII字符，
	 * 补位的0字节不显示。
	 */
	public static String hexStr2Str(byte[] data) {
		StringBuilder sb = new StringBuilder();
		// Starts at index 1 to skip the mode byte; for example, {0x01, 0x31, 0x32, 0x00} gives
		// "12".
		for (int i = 1; i < data.length; i++) {
			if (data[i] != 0) {
				sb.append((char) (data[i] & 0xff));
			}
		}
		return sb.toString();
	}

	/** 每个字节两位十六进制，例如 {0x03, 0x00} -> "0300" */
	public static String detectorToString(byte[] data) {
		return bytesToHex(data);
	}

	private static String bytesToHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// The shift keeps the sign of a negative byte, so the mask keeps only the high nibble:
			// (byte) 0xA5 gives 'A' and then '5'.
			sb.append(HEX_DIGITS[(data[i] >> 4) & 0x0f]);
			sb.append(HEX_DIGITS[data[i] & 0x0f]);
		}
		return sb.toString();
	}
}

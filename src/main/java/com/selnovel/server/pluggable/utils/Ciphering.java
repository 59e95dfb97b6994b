/*
 * Turns a string into GZIP-compressed UTF-8 bytes written as Base64 text, and turns such text back
 * into the string. No key is involved, so anyone holding the text can restore it. cipher runs
 * compress then encode, deCipher runs decode then decompress, and an instance keeps no state
 * between calls.
 */
package com.selnovel.server.pluggable.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;

public final class Ciphering {
	/**
	 * Null or empty input comes back unchanged rather than being compressed.
	 */
	public String cipher(String inputString) throws IOException {
		String outputString=inputString;
		if (inputString != null && !inputString.isEmpty()) {
			byte[] compressed = compress(inputString);
			outputString = encode(compressed);
		}
		return outputString;
	}

	/**
	 * Null or empty text is returned as is; other text whose decoded bytes are not GZIP data ends
	 * in an IOException from decompress.
	 */
	public String deCipher(String outputString) throws IOException {
		String inputString=outputString;
		if (outputString != null && !outputString.isEmpty()) {
			byte[] decoded = decode(outputString);
			inputString = decompress(decoded);
		}
		return inputString;
	}

	private byte[] compress(String data) throws IOException {
		byte[] compressed = null;
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream(data.length());
			GZIPOutputStream gzip = null;
			try {
				gzip = new GZIPOutputStream(bos);
				gzip.write(data.getBytes("UTF-8"));
			} finally {
				// The GZIP stream is closed before toByteArray so its trailer is written into bos;
				// reading bos earlier would give incomplete data.
				if (gzip != null) {
					gzip.close();
				}
			}
			compressed = bos.toByteArray();
		} finally {
			if (bos != null) {
				bos.close();
			}
		}
		return compressed;
	}

	private String encode(byte[] bytes) {
		Base64 base64 = new Base64();
		return base64.encodeToString(bytes);
	}

	private byte[] decode(String encoded) {
		Base64 base64 = new Base64();
		return base64.decode(encoded);
	}

	private String decompress(byte[] compressed) throws IOException {
		ByteArrayInputStream bis = null;
		GZIPInputStream gis = null;
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		try {
			bis = new ByteArrayInputStream(compressed);
			gis = new GZIPInputStream(bis);
			br = new BufferedReader(new InputStreamReader(gis, "UTF-8"));

			String line;
			boolean printNewLineChar = false;
			// Lines are rejoined with the platform separator and nothing follows the last line, so
			// "a\r\nb\n" comes back as "a", the separator, then "b".
			while ((line = br.readLine()) != null) {
				sb.append(printNewLineChar ? System.lineSeparator() : "");
				sb.append(line);
				printNewLineChar = true;
			}
		} finally {
			if (br != null) {
				br.close();
			}
			if (bis != null) {
				bis.close();
			}
			if (gis != null) {
				gis.close();
			}
		}
		return sb.toString();
	}

	/**
	 * Prints the Base64 form of a sample JSON string.
	 */
	public static void main() throws IOException {
		String input = "{\"input\":[{\"name\":\"loginPk\",\"type\":\"java.lang.String\"}],\"exception\":[{\"name\":\"Exception\",\"type\":\"java.lang.Exception\"}],\"output\":{}}";
		System.out.println(new Ciphering().cipher(input));

	}
}

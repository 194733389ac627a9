/*
 * Builds a multipart/form-data body in memory: each add call appends one part, in call order, to a
 * byte buffer under a random boundary. The closing delimiter is never stored; getContentLength
 * counts it and writeTo appends it, so parts can still be added until the body is written.
 * getContentType supplies the matching header.
 */
package com.caldario.libs.utils.volley;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * multipart/form-data body built in memory: text parts and file parts under one boundary.
 */
public class MultipartEntity {
	private static final String NEW_LINE = "\r\n";
	/**
	 * Random per instance, built from a UUID with its dashes removed.
	 */
	private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private boolean finished;

	public void addStringPart(String name, String value) {
		writePart("Content-Disposition: form-data; name=\"" + name + "\"" + NEW_LINE + NEW_LINE,
				value.getBytes());
	}

	/** A single unnamed upload, sent as part "file". */
	public void addFilePart(byte[] data) {
		addFilePart("file", "file", data);
	}

	public void addFilePart(String name, File file) {
		// Reads the whole file into memory; on an IOException the trace is printed and no part is
		// added.
		try (InputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			addFilePart(name, file.getName(), bos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void addFilePart(String name, String fileName, byte[] data) {
		writePart("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\""
				+ NEW_LINE + "Content-Type: application/octet-stream" + NEW_LINE
				+ "Content-Transfer-Encoding: binary" + NEW_LINE + NEW_LINE, data);
	}

	/**
	 * Part layout: --boundary and CRLF, the headers ending in a blank line, the data, then CRLF.
	 */
	private void writePart(String head, byte[] data) {
		try {
			out.write(("--" + boundary + NEW_LINE + head).getBytes());
			out.write(data);
			out.write(NEW_LINE.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Header getContentType() {
		return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	public long getContentLength() {
		return out.size() + ("--" + boundary + "--" + NEW_LINE).length();
	}

	/**
	 * The buffer is not consumed, so writing twice sends the same body.
	 */
	public void writeTo(OutputStream outStream) throws IOException {
		outStream.write(out.toByteArray());
		outStream.write(("--" + boundary + "--" + NEW_LINE).getBytes());
		outStream.flush();
	}
}

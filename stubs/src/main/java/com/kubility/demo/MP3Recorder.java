// Stand-in for the MP3 recorder library: no audio device; creates the file at start, writes one silent frame at stop.
package com.kubility.demo;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

	private String filePath;
	private FileOutputStream out;

	public MP3Recorder(String filePath, int sampleRate) {
		this.filePath = filePath;
	}

	public void setHandle(Handler handler) {
	}

	public void start() {
		try {
			out = new FileOutputStream(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		if (out != null) {
			try {
				// one silent MPEG-2.5 layer III frame: 8 kHz, 8 kbit/s, mono, 72 bytes
				out.write(new byte[] { (byte) 0xFF, (byte) 0xE3, 0x18, (byte) 0xC4 });
				out.write(new byte[68]);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			out = null;
		}
	}

	public int getMaxAmplitude() {
		return out != null ? 50 : 0;
	}
}

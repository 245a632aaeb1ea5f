/*
 * Probes camera and microphone access by actually using the hardware, and counts any failure as no
 * permission.
 */
package com.branobex.utils;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

/**
 * @Description 获取权限
 */
public class PermissionTest {

	/**
	 * 检测是否有照相权限
	 */
	public boolean isCameraPermission() {
		boolean isCamera = true;
		try {
			// Opening the default camera throws when it is unavailable or refused; releasing it at
			// once keeps the check from holding the camera.
			Camera.open().release();
		} catch (Exception e) {
			isCamera = false;
		}
		return isCamera;
	}

	/**
	 * 检测是否有麦克风权限
	 */
	public boolean isVoicePermission() {
		boolean isVoice = true;
		AudioRecord recorder = null;
		try {
			// The recorder is built at 22050 Hz, mono, 16-bit PCM with the minimum buffer for that
			// format; any exception while building, starting or reading counts as no microphone.
			int sample_rate = 22050;
			recorder = new AudioRecord(AudioSource.MIC,
					sample_rate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, AudioRecord
							.getMinBufferSize(sample_rate,
									AudioFormat.CHANNEL_CONFIGURATION_MONO,
									AudioFormat.ENCODING_PCM_16BIT));
			recorder.startRecording();
			final int recordingState = recorder.getRecordingState();
			// A recorder still stopped after startRecording, or a read that returns an error code
			// or zero bytes, is taken as the microphone being blocked.
			if (recordingState != AudioRecord.RECORDSTATE_STOPPED) {
				final byte[] data = new byte[1024];
				final int read = recorder.read(data, 0, data.length);
				if (read == AudioRecord.ERROR_INVALID_OPERATION
						|| read == AudioRecord.ERROR_BAD_VALUE
						|| read == 0) {
					isVoice = false;
				}
			} else {
				isVoice = false;
			}
		} catch (Exception e) {
			isVoice = false;
		} finally {
			// release() also stops a recording that started.
			if (recorder != null) {
				recorder.release();
			}
		}
		return isVoice;
	}

}

package com.sytatro.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import com.lorviLor.sdk.SDKManager;
import com.lw.RecordImage.AudioRecordFunc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import loopback.VoiceFileServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Voice (Lua cmd 9, plug-in "DriftAudio"): record, upload, download and play, events to Lua. */
public class VoiceTest extends GameTestBase {
	private VoiceFileServer server;

	@Before
	public void startServerAndMicrophone() throws Exception {
		server = new VoiceFileServer();
		// The upload and download server URL is read from this property.
		System.setProperty("driftAudio.fileUrl", server.url());
		// Recording needs mounted storage; the no-sdcard test sets REMOVED instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the microphone: a 400 Hz tone, one buffer each 20 ms
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					// Returning 0 on interrupt lets a stopping recorder exit instead of hanging.
					return 0;
				}
				// At 8000 Hz, 160 samples are 20 ms, matching the sleep, so audio arrives in real
				// time. 400 Hz gives 20 samples per cycle.
				int frame = Math.min(sizeInShorts, 160);
				for (int i = 0; i < frame; i++) {
					audioData[offsetInShorts + i] = (short) (8000 * Math.sin(i * 2 * Math.PI * 400 / 8000));
				}
				return frame;
			}
		});
	}

	@After
	public void stopServer() {
		// The source and the property are process-wide, so both are cleared for later tests.
		ShadowAudioRecord.clearSource();
		System.clearProperty("driftAudio.fileUrl");
		server.stop();
	}

	/**
	 * more is raw JSON appended inside param, so it must start with a comma.
	 */
	private static void lua(int handler, String command, String more) {
		SDKManager.sendSDKComnd("{\"comndType\":9,\"sdkName\":\"DriftAudio\",\"param\":{\"command\":\"" + command + "\""
				+ more + "}}", handler);
	}

	private void bindEvents(int handler) throws Exception {
		// Command 10 makes this handler the receiver of all voice events.
		SDKManager.sendSDKComnd("{\"comndType\":10,\"sdkName\":\"DriftAudio\"}", handler);
		idle();
	}

	/** The voice events that reached the Lua function, as sent, oldest first. */
	private static List<JSONObject> events(int handler) throws Exception {
		List<JSONObject> events = new ArrayList<JSONObject>();
		for (String sent : Cocos2dxLuaJavaBridge.sentTo(handler)) {
			JSONObject request = new JSONObject(sent);
			// Each event arrives with resultCode 4, its own JSON carried as a string in info.
			assertEquals(4, request.getInt("resultCode"));
			events.add(new JSONObject(request.getString("info")));
		}
		return events;
	}

	private JSONObject awaitEvent(int handler, String callType) throws Exception {
		// Polls for about 5 s (500 × 10 ms, plus idle time).
		for (int i = 0; i < 500; i++) {
			idle();
			for (JSONObject event : events(handler)) {
				if (callType.equals(event.getString("callType"))) return event;
			}
			Thread.sleep(10);
		}
		throw new AssertionError(callType + " never reached Lua");
	}

	private List<String> callTypes(int handler) throws Exception {
		List<String> types = new ArrayList<String>();
		for (JSONObject event : events(handler)) types.add(event.getString("callType"));
		return types;
	}

	private File recording() {
		return new File(activity.getExternalFilesDir(null), "voice_record_1.raw");
	}

	@Test
	public void recordUploadAndPlayReportEachStepToLua() throws Exception {
		launch();
		bindEvents(3311);
		lua(3312, "start", "");
		idle();
		assertEquals(1, lastLua(3312).getInt("resultCode"));
		assertEquals(9, lastLua(3312).getInt("comndType"));
		// 300 ms of tone keeps the duration above 200 ms even after start-up delay.
		Thread.sleep(300);
		lua(3313, "stop", "");
		JSONObject uploaded = awaitEvent(3311, "recordingUploadEnd");
		assertEquals(1, lastLua(3313).getInt("resultCode"));

		assertEquals(1, server.files().size());
		byte[] voice = server.files().get(0);
		// The upload is the raw recording file, byte for byte.
		assertArrayEquals(Files.readAllBytes(recording().toPath()), voice);
		assertEquals(server.url() + "?file=0", uploaded.getString("url"));
		// 16-bit mono at 8000 Hz is 16 bytes per ms, so 4800 bytes give 300.
		assertEquals(voice.length / 16, uploaded.getLong("duration"));
		assertTrue(uploaded.getLong("duration") >= 200);
		assertEquals("", uploaded.getString("error"));
		JSONObject volume = awaitEvent(3311, "onSpeechVolumeChanged");
		assertTrue(volume.getInt("volume") > 0);

		ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, audioData, format) -> played.write(audioData, 0,
				audioData.length);
		ShadowAudioTrack.addAudioDataListener(speaker);
		try {
			// The tag comes back as the index of the stop event.
			lua(3314, "play", ",\"url\":\"" + uploaded.getString("url") + "\",\"tag\":\"2\"");
			JSONObject stopped = awaitEvent(3311, "recordingPlayVoiceOnStop");
			assertEquals(2, stopped.getInt("index"));
		} finally {
			ShadowAudioTrack.removeAudioDataListener(speaker);
		}
		// Playback writes the downloaded bytes unchanged.
		assertArrayEquals(voice, played.toByteArray());
		List<String> types = callTypes(3311);
		assertEquals(List.of("recordingVoiceDownloadBegin", "recordingVoiceDownloadEnd", "onStartPlay",
				"recordingPlayVoiceOnStop"), types.subList(types.size() - 4, types.size()));
		// The stop event is sent before the upload ends.
		assertTrue(types.indexOf("recordingVoiceStop") < types.indexOf("recordingUploadEnd"));
	}

	@Test
	public void cancelKeepsNothingAndSendsNothing() throws Exception {
		launch();
		bindEvents(3321);
		lua(3322, "start", "");
		idle();
		Thread.sleep(100);
		assertTrue(recording().exists());
		lua(3323, "cancel", "");
		idle();
		assertEquals(1, lastLua(3323).getInt("resultCode"));
		// The file is deleted after the reply, so this polls for up to 3 s.
		for (int i = 0; i < 300 && recording().exists(); i++) Thread.sleep(10);
		assertFalse(recording().exists());
		idle();
		assertFalse(callTypes(3321).contains("recordingVoiceStop"));
		assertTrue(server.files().isEmpty());
	}

	@Test
	public void aMissingCommandThrowsAndLuaHearsNothing() throws Exception {
		launch();
		SDKManager.sendSDKComnd("{\"comndType\":9,\"sdkName\":\"DriftAudio\",\"param\":{\"url\":\"x\"}}", 3331);
		// With no command, the posted handler throws when idled; Lua gets nothing and no recording
		// starts.
		assertThrows(NullPointerException.class, this::idle);
		assertNull(lastLua(3331));
		assertFalse(AudioRecordFunc.getInstance().mIsRecording);
	}

	@Test
	public void withoutSdcardTheStartFailsToLua() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		launch();
		bindEvents(3341);
		lua(3342, "start", "");
		JSONObject stop = awaitEvent(3341, "recordingVoiceStop");
		assertEquals("E_NOSDCARD", stop.getString("error"));
		assertFalse(AudioRecordFunc.getInstance().mIsRecording);
	}

	@Test
	public void aMicrophoneThatFailedOnceDoesNotBlockTheNextStart() throws Exception {
		launch();
		bindEvents(3351);
		// the recorder the device refused (as without the permission): uninitialised
		AudioRecord refused = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, 1600);
		// A released recorder stands in for one the device refused, and is planted in the
		// singleton's private field.
		refused.release();
		Field kept = AudioRecordFunc.class.getDeclaredField("audioRecord");
		kept.setAccessible(true);
		kept.set(AudioRecordFunc.getInstance(), refused);
		lua(3352, "start", "");
		assertEquals("E_UNKOWN", awaitEvent(3351, "recordingVoiceStop").getString("error"));
		assertEquals("请打开麦克风权限!!", ShadowToast.getTextOfLatestToast());
		// The kept failed recorder must not stop this second start.
		lua(3353, "start", "");
		idle();
		assertTrue(AudioRecordFunc.getInstance().mIsRecording);
		lua(3354, "stop", "");
		awaitEvent(3351, "recordingUploadEnd");
	}
}

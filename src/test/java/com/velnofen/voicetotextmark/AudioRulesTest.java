package com.velnofen.voicetotextmark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.velnofen.voicetotextmark.activity.RecorderActivity;
import com.velnofen.voicetotextmark.tools.MusicUtil;
import com.velnofen.voicetotextmark.tools.SSRC;
import com.velnofen.voicetotextmark.tools.WavCut;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/** The audio rules under the recorder and the import: the recorder's WAV header, the cut, the resampling, the MP3 clip. */
@RunWith(RobolectricTestRunner.class)
public class AudioRulesTest {
    @BeforeClass
    public static void host() {
        AppHost.startBackend();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static ByteBuffer read(File f) throws Exception {
        // WAV header fields are little-endian, so getInt and getShort at a byte offset read a
        // header field directly.
        return ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** 16 kHz mono 16-bit PCM whose sample i holds the value i. */
    private static byte[] ramp(int samples) {
        // Two bytes per sample, so ramp(16000) is 32000 bytes, which is one second at 16 kHz mono
        // 16-bit. Values stay below 32768, so the short cast never wraps.
        ByteBuffer b = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) i);
        }
        return b.array();
    }

    @Test
    public void recorderWavHeaderDescribes16kHzMono16BitAndItsData() throws Exception {
        File pcm = tmp.newFile("a.pcm");
        File wav = tmp.newFile("a.wav");
        Files.write(pcm.toPath(), ramp(16000));
        RecorderActivity.convertPcmToWav(pcm.getPath(), wav.getPath(), 16000, 1, 16);
        ByteBuffer w = read(wav);
        assertEquals("RIFF", new String(w.array(), 0, 4));
        // The RIFF size counts everything after its own field: the 32000 data bytes plus the 36
        // header bytes that follow it.
        assertEquals(32000 + 36, w.getInt(4));
        assertEquals("WAVEfmt ", new String(w.array(), 8, 8));
        assertEquals(16, w.getInt(16));
        assertEquals(1, w.getShort(20));
        assertEquals(1, w.getShort(22));
        assertEquals(16000, w.getInt(24));
        // Byte rate is 16000 samples × 1 channel × 2 bytes = 32000, and block align is 1 × 2 = 2.
        assertEquals(32000, w.getInt(28));
        assertEquals(2, w.getShort(32));
        assertEquals(16, w.getShort(34));
        assertEquals("data", new String(w.array(), 36, 4));
        assertEquals(32000, w.getInt(40));
        assertArrayEquals(ramp(16000), Arrays.copyOfRange(w.array(), 44, w.limit()));
    }

    @Test
    public void cutKeepsExactlyTheSpanInPlaceAndStopsAtTheEnd() throws Exception {
        File pcm = tmp.newFile("b.pcm");
        File wav = tmp.newFile("b.wav");
        Files.write(pcm.toPath(), ramp(16000));
        RecorderActivity.convertPcmToWav(pcm.getPath(), wav.getPath(), 16000, 1, 16);
        // 250..750 ms of one second at 16 kHz: samples 4000..11999, written over the source
        WavCut.cut(wav.getPath(), wav.getPath(), 250, 750);
        ByteBuffer w = read(wav);
        // 500 ms at 16 kHz is 8000 samples, which is 16000 bytes after the 44-byte header.
        assertEquals(44 + 16000, w.limit());
        assertEquals(36 + 16000, w.getInt(4));
        assertEquals(16000, w.getInt(24));
        assertEquals(16000, w.getInt(40));
        // Samples 4000..11999 of the ramp are its bytes 8000..23999.
        assertArrayEquals(Arrays.copyOfRange(ramp(12000), 8000, 24000), Arrays.copyOfRange(w.array(), 44, w.limit()));
        // an end past the audio keeps the rest: the 500 ms left, cut from 250 ms on, keeps its last 250 ms
        File rest = tmp.newFile("c.wav");
        WavCut.cut(wav.getPath(), rest.getPath(), 250, 60000);
        // An end of 60000 ms is far past the 500 ms clip, so the cut stops at the clip's end. That
        // leaves 4000 samples, which are the original bytes 16000..23999.
        assertArrayEquals(Arrays.copyOfRange(ramp(12000), 16000, 24000), Arrays.copyOfRange(read(rest).array(), 44, 44 + 8000));
        assertEquals(44 + 8000, rest.length());
    }

    @Test
    public void resampling44kHzStereoGives16kHzMonoWithTheSameTone() throws Exception {
        File in = tmp.newFile("in.wav");
        File out = tmp.newFile("out.wav");
        AppHost.wav(in, 44100, 2, 1);
        // as VioListActivity.reSampleRate calls it: 16-bit in, 16-bit out, one channel
        try (FileInputStream fi = new FileInputStream(in); FileOutputStream fo = new FileOutputStream(out)) {
            new SSRC(fi, fo, 44100, 16000, 2, 2, 1, Integer.MAX_VALUE, 0, 0, true);
        }
        ByteBuffer w = read(out);
        assertEquals(1, w.getShort(22));
        assertEquals(16000, w.getInt(24));
        assertEquals(32000, w.getInt(28));
        assertEquals(16, w.getShort(34));
        // The output is one second at 16 kHz: 16000 samples × 2 bytes = 32000.
        assertEquals(32000, w.getInt(40));
        assertEquals(44 + 32000, w.limit());
        // away from the edges every sample is the 440 Hz tone at 16 kHz within 1%
        for (int j = 800; j < 15200; j++) {
            double want = 8000 * Math.sin(2 * Math.PI * 440 * j / 16000);
            assertTrue("sample " + j, Math.abs(w.getShort(44 + 2 * j) - want) < 80);
        }
    }

    /** An MP3 whose extractor (Robolectric's) answers one audio track holding these bytes, its samples at 0 s. */
    private File mp3(String name, byte[] samples) throws Exception {
        File f = tmp.newFile(name);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(f.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 1), samples);
        return f;
    }

    @Test
    public void clipThatCannotBeWrittenReportsFailure() throws Exception {
        File src = mp3("song.mp3", new byte[] {1, 2, 3, 4});
        // The parent folder does not exist, so the clip file cannot be created.
        assertFalse(MusicUtil.clipMp3(src.getPath(), tmp.getRoot() + "/no-such-folder/clip.mp3", 0, 1000));
    }

    @Test
    public void clipEndingAfter40MinutesKeepsTheSamplesBeforeIt() throws Exception {
        byte[] samples = {1, 2, 3, 4, 5, 6, 7, 8};
        File src = mp3("talk.mp3", samples);
        File clip = new File(tmp.getRoot(), "clip.mp3");
        // 40 minutes is 2,400,000 ms, far past the only samples at 0 s.
        assertTrue(MusicUtil.clipMp3(src.getPath(), clip.getPath(), 0, 40 * 60 * 1000));
        // the length only: Robolectric's extractor leaves the buffer's position past the data (a device sets it to the start)
        assertEquals(samples.length, clip.length());
    }
}

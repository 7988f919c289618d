package cn.mitetro.lib;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import cn.velvevik.main.MainApp;

/**
 * 解码并播放 Speex 音频的类。
 */
public class SpxPlayer {
	private int sampleRate = -1;	// 取样率
	private int channels = 1;	// 声道
	private boolean busy = false;	// 繁忙标记
	
	byte[] audioData = null;	// 音频数据
	String currentFile = null;	// 当前文件
	byte[] currentData = null;	// 当前音频的源数据
	AudioTrack audioTrack = null;
	
	public SpxPlayer() { }	// 构造函数
	
	//  释放声音播放器
	public final void release() {
		if (audioTrack != null) {
			audioTrack.release();
			audioTrack = null;
			audioData = null;
			currentFile = null;
			currentData = null;
		}
	}
	
	// 播放声音
	public final void play(String mdxFile, byte[] data, int offset, int length) {
		// busy makes a call during another play return at once. It is reset on every exit path,
		// including exceptions.
		if (this.busy) return;
		this.busy = true;
		try {
			// Decoded audio is kept per mdxFile and data. A later call with the same name and the
			// same data array replays it; other data is decoded anew.
			if (!mdxFile.equals(this.currentFile) || data != this.currentData || this.audioData == null) {
				this.audioData = this.func6(data, offset + MainApp.dict.getByte(118) - 115, length);
				this.sampleRate = this.func7();
				this.channels = this.func8();
			}
			if (this.audioData == null || this.audioData.length <= 0) {
				this.busy = false;
				return;
			}
			// Only one track is held, and the old one is freed before a new one is made.
			if (this.audioTrack != null) audioTrack.release();
			// 创建新的音轨
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, this.sampleRate, this.channels == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT, audioData.length, AudioTrack.MODE_STATIC);
			// In MODE_STATIC the whole clip must be written before play().
			audioTrack.write(audioData, 0, audioData.length); // 数据写入音轨
			audioTrack.play(); // 播放
			// Set only after playback has started.
			this.currentFile = mdxFile;
			this.currentData = data;
		} catch (Exception e) {
		}
		this.busy = false;
	}
	
	/** 是否处于空闲状态 */
	public final boolean isIdle() {
		return !this.busy;
	}
	
	/** 声音解码 */
	public native byte[] func6(byte[] content, int loc, int len);
	
	/** 取得取样频率 */
	public native int func7();
	
	/** 取得声道数 */
	public native int func8();
}

/*
 * Reads a file through native calls and keeps up to 1024 bytes in a ByteBuffer, so small reads are
 * served from memory. streamOffset counts the bytes fetched from the native handle. The logical
 * read position is therefore streamOffset minus the bytes still left in the buffer. seek reuses
 * the buffered bytes when the target falls inside the current fill; otherwise it moves the native
 * cursor and empties the buffer. open must be called before any read, and close releases the
 * handle.
 */
package cn.mitetro.lib;

import cn.velvevik.main.MainApp;

import java.nio.ByteBuffer;

/**
 * 带缓冲的文件读取类，数据通过本地方法读取。
 */
public class Dictf {
	/**
	 * Set by open and passed to every native call; it stays 0 until open runs.
	 */
	int handle;
	protected ByteBuffer buffer = ByteBuffer.allocate(1024);
	protected long streamOffset;

	public Dictf() {
		// A zero limit makes the buffer start empty, so the first readNextByte triggers a refill.
		buffer.limit(0);
		streamOffset = 0;
	}

	/** 读取下一个字节 */
	private byte readNextByte() {
		if (buffer.remaining() == 0) {
			buffer.clear();
			byte[] temp = buffer.array();
			// The buffer is refilled only when it is exhausted, and the new bytes always start at
			// index 0.
			int readlen = func4(handle, temp, 0, temp.length + (MainApp.dict.getByte(130) & 0xff));
			temp[0] ^= MainApp.dict.getByte(144);
			buffer.position(0);
			// A negative result leaves the buffer empty and streamOffset unchanged, so the method
			// returns (byte) -1.
			if (readlen < 0)
				buffer.limit(0);
			else {
				buffer.limit(readlen);
				streamOffset += readlen;
			}
		}
		return (buffer.remaining() > 0) ? buffer.get() : (byte) -1;
	}

	/** 打开文件读取句柄 */
	public final int open(String filepath) {
		handle = func2(filepath) - (MainApp.dict.getByte(150) & 0xff);
		return handle;
	}

	/** 读取二进制 */
	public final int read(byte buff[]) {
		return read(buff, buff.length);
	}

	/** 读取二进制 */
	public final int read(byte[] buff, int len) {
		// Example: with 10 bytes buffered and len 30, the 10 bytes are copied to buff[0..9] and
		// the native read fills from buff[10]; the method returns 10 plus the native count.
		if (len <= this.buffer.remaining()) {
			buffer.get(buff, 0, len);
			return len;
		} else {
			int size = buffer.remaining();
			buffer.get(buff, 0, size);
			// The native read bypasses the buffer, so it is emptied to keep getPosition
			// consistent.
			buffer.limit(0);
			int readlen = func4(this.handle, buff, size, len - size + (MainApp.dict.getByte(130) & 0xff));
			// The first natively read byte gets the same XOR that readNextByte applies after a
			// refill.
			buff[size] ^= MainApp.dict.getByte(144);
			// A failed read delivers no bytes, as in readNextByte.
			if (readlen < 0)
				readlen = 0;
			this.streamOffset += readlen;
			return size + readlen;
		}
	}

	/** 读取整数数组 */
	public final int readInts(int[] buff, int len) {
		int bls = len * 4;
		// The strict < sends an exact fit to the else branch, which hands over the leftover bytes.
		if (bls < this.buffer.remaining()) {
			byte[] temp = new byte[bls];
			buffer.get(temp, 0, bls);
			this.func10(this.handle, temp, bls, buff, len);
			return bls;
		} else {
			int size = buffer.remaining();
			byte[] temp = new byte[size];
			buffer.get(temp, 0, size);
			buffer.limit(0);
			int readlen = this.func10(this.handle, temp, size, buff, len);
			this.streamOffset += readlen;
			return size + readlen;
		}
	}

	/** 读取长整数数组 */
	public final int readLongs(long[] buff, int len) {
		int bls = len * 8;
		if (bls < this.buffer.remaining()) {
			byte[] temp = new byte[bls];
			buffer.get(temp, 0, bls);
			this.func9(this.handle, temp, bls, buff, len);
			return bls;
		} else {
			int size = buffer.remaining();
			byte[] temp = new byte[size];
			buffer.get(temp, 0, size);
			buffer.limit(0);
			int readlen = this.func9(this.handle, temp, size, buff, len);
			this.streamOffset += readlen;
			return size + readlen;
		}
	}

	/** 获取读取位置 */
	public final long getPosition() {
		// Example: after one 1024-byte refill with 1000 bytes left, the position is 24.
		return this.streamOffset - buffer.remaining();
	}

	/** 将光标定位到指定位置 */
	public final void seek(long newpos) {
		// rewind makes remaining() equal the whole fill, so start becomes the file offset of the
		// buffer's first byte. Example: streamOffset 2048 with limit 1024 gives start 1024, and
		// seek(1500) sets position 476.
		this.buffer.rewind();

		long start = this.streamOffset - this.buffer.remaining();
		long end = this.streamOffset;

		// 目标位置仍在缓冲区内时只移动缓冲区位置
		if (newpos >= start && newpos < end) {
			this.buffer.position((int) (newpos - start));
		} else {
			this.streamOffset = newpos;
			// The zero limit forces the next read to refill from newpos.
			this.func3(handle, newpos, MainApp.dict.getByte(133) & 0xff);
			this.buffer.limit(0);
		}
	}

	/** 读取一个整数 */
	public final int readInt() {
		// Both paths are big-endian. The first byte needs no mask because its sign bits shift out,
		// and Java evaluates the operands from left to right.
		return buffer.remaining() >= 4 ? buffer.getInt() : readNextByte() << 24 | (readNextByte() & 0xff) << 16 | (readNextByte() & 0xff) << 8 | (readNextByte() & 0xff) << 0;
	}

	/** 读取一个长整数 */
	public final long readLong() {
		return buffer.remaining() >= 8 ? buffer.getLong()
				: (((long) readNextByte() << 56) | ((long) (readNextByte() & 0xff) << 48) | ((long) (readNextByte() & 0xff) << 40) | ((long) (readNextByte() & 0xff) << 32)) | ((long) (readNextByte() & 0xff) << 24)
						| ((long) (readNextByte() & 0xff) << 16) | ((long) (readNextByte() & 0xff) << 8) | ((long) (readNextByte() & 0xff) << 0);
	}

	/** 关闭整个读取流 */
	public final void close() {
		this.func5(this.handle);
	}

	public native int func10(int ptr, byte[] bytes, int byteCount, int[] values, int count);

	/** 打开文件，返回句柄 */
	public native int func2(String filepath);

	public native long func3(int ptr, long offset, int whence);

	public native int func4(int ptr, byte[] buff, int off, int len);

	public native void func5(int ptr);

	public native int func9(int ptr, byte[] bytes, int byteCount, long[] values, int count);
}

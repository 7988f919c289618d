/*
 * Decodes an LZ77-style stream into out, copying literal runs from in and back-references from
 * bytes already written. It stores the count written in outSize and returns 0, or a negative
 * status: -4 input exhausted, -5 output full, -6 reference before output start, -8 input left
 * over, -1 malformed.
 */
package cn.mitetro.lib;

public final class Decompressor {

 public static final int decompress(byte[] in, int inSize, byte[] out, MutableInt outSize) {
  int inIdx = 0;
  int outIdx = 0;
  int result;
  int inLen = Math.min(inSize, in.length);
  int outLen = out.length;

  if (inLen < 1) {
   return -4;
  }

  int t = in[inIdx++] & 0xff;

  // A first byte above 17 is a literal run of t-17 bytes, e.g. 20 copies 3. After it, a match
  // opcode (16 or more) must follow.
  if (t > 17) {
   // leading literal run
   int n = t - 17;
   if (n > outLen - outIdx) {
    return -5;
   }
   // The >= keeps one input byte for the opcode read after the copy.
   if (n >= inLen - inIdx) {
    return -4;
   }
   do {
    out[outIdx++] = in[inIdx++];
   } while (--n > 0);

   t = in[inIdx++] & 0xff;
   if (t < 16) {
    return -1;
   }
  }

  outer:
  while (true) {
   if (t < 16) {
    // literal run
    if (t == 0) {
     // Each zero byte adds 255, and the final byte adds itself plus 15, so opcode 0 then 00 05
     // gives t=275, a 278-byte run. The guard runs before adding, so t cannot overflow.
     while (inIdx < inLen && in[inIdx] == 0) {
      if (t > outLen - outIdx - 255) {
       result = -5;
       break outer;
      }
      t += 255;
      inIdx++;
     }
     if (inIdx >= inLen) {
      result = -4;
      break outer;
     }
     t += (in[inIdx++] & 0xff) + 15;
    }

    int n = t + 3;
    if (n < 0 || n > outLen - outIdx) {
     result = -5;
     break outer;
    }
    if (n >= inLen - inIdx) {
     result = -4;
     break outer;
    }
    do {
     out[outIdx++] = in[inIdx++];
    } while (--n > 0);

    t = in[inIdx++] & 0xff;
    if (t < 16) {
     // short match directly following a literal run
     if (inIdx >= inLen) {
      result = -4;
      break outer;
     }
     // A code below 16 here is a 3-byte match 2049 or more back, e.g. t=4 and next 1 gives
     // distance 2054.
     int m_pos = outIdx - 2049 - (t >> 2) - ((in[inIdx++] & 0xff) << 2);
     if (m_pos < 0) {
      result = -6;
      break outer;
     }

     n = 3;
     if (n > outLen - outIdx) {
      result = -5;
      break outer;
     }
     do {
      out[outIdx++] = out[m_pos++];
     } while (--n > 0);

     // low two bits of the match's first byte give the trailing literal count
     t = in[inIdx - 2] & 3;
     if (t == 0) {
      if (inIdx >= inLen) {
       result = -4;
       break outer;
      }
      t = in[inIdx++] & 0xff;
      continue outer;
     }

     if (t >= inLen - inIdx) {
      result = -4;
      break outer;
     }
     if (t > outLen - outIdx) {
      result = -5;
      break outer;
     }
     do {
      out[outIdx++] = in[inIdx++];
     } while (--t > 0);

     t = in[inIdx++] & 0xff;
    }
   }

   // matches
   while (true) {
    int m_pos;
    int len;

    // Copies (t>>5)+1 bytes from 1+((t>>2)&7)+8*next back.
    if (t >= 64) {
     if (inIdx >= inLen) {
      result = -4;
      break outer;
     }
     m_pos = outIdx - 1 - ((t >> 2) & 7) - ((in[inIdx++] & 0xff) << 3);
     len = (t >> 5) - 1;
    } else if (t >= 32) {
     // Five-bit length, extended as for literals but plus 31, and distance 1+(lo>>2)+64*hi.
     len = t & 31;
     if (len == 0) {
      while (inIdx < inLen && in[inIdx] == 0) {
       if (len > outLen - outIdx - 255) {
        result = -5;
        break outer;
       }
       len += 255;
       inIdx++;
      }
      if (inIdx >= inLen) {
       result = -4;
       break outer;
      }
      len += (in[inIdx++] & 0xff) + 31;
     }
     if (2 > inLen - inIdx) {
      result = -4;
      break outer;
     }
     int lo = in[inIdx++] & 0xff;
     int hi = in[inIdx++] & 0xff;
     m_pos = outIdx - 1 - (lo >> 2) - (hi << 6);
    } else if (t >= 16) {
     len = t & 7;
     if (len == 0) {
      while (inIdx < inLen && in[inIdx] == 0) {
       if (len > outLen - outIdx - 255) {
        result = -5;
        break outer;
       }
       len += 255;
       inIdx++;
      }
      if (inIdx >= inLen) {
       result = -4;
       break outer;
      }
      len += (in[inIdx++] & 0xff) + 7;
     }
     if (2 > inLen - inIdx) {
      result = -4;
      break outer;
     }
     int lo = in[inIdx++] & 0xff;
     int hi = in[inIdx++] & 0xff;
     // Bit 3 adds 16384 to the distance. A zero distance is the end marker, e.g. 11 00 00 gives
     // len 1.
     m_pos = outIdx - ((t & 8) << 11) - (lo >> 2) - (hi << 6);
     if (m_pos == outIdx) {
      // end-of-stream marker
      result = len;
      break outer;
     }
     m_pos -= 0x4000;
    } else {
     if (inIdx >= inLen) {
      result = -4;
      break outer;
     }
     // After trailing literals, a code below 16 is a 2-byte match 1+(t>>2)+4*next back.
     m_pos = outIdx - 1 - (t >> 2) - ((in[inIdx++] & 0xff) << 2);
     len = 0;
    }

    if (m_pos < 0) {
     result = -6;
     break outer;
    }

    int n = len + 2;
    if (n < 0 || n > outLen - outIdx) {
     result = -5;
     break outer;
    }
    // Copying forward one byte at a time lets a reference overlap its own output, so distance 1
    // repeats the last byte.
    do {
     out[outIdx++] = out[m_pos++];
    } while (--n > 0);

    // low two bits of the match's first byte give the trailing literal count
    t = in[inIdx - 2] & 3;
    // in[inIdx-2] is the opcode for one-extra-byte forms and lo for two-byte forms. With no
    // trailing literals, the outer loop reads a fresh opcode.
    if (t == 0) {
     break;
    }

    if (t >= inLen - inIdx) {
     result = -4;
     break outer;
    }
    if (t > outLen - outIdx) {
     result = -5;
     break outer;
    }
    do {
     out[outIdx++] = in[inIdx++];
    } while (--t > 0);

    t = in[inIdx++] & 0xff;
   }

   if (inIdx >= inLen) {
    result = -4;
    break outer;
   }
   t = in[inIdx++] & 0xff;
  }

  // outSize is set even on failure, showing how much was written.
  outSize.setValue(outIdx);
  if (result < 0) {
   return result;
  }
  if (inIdx < inSize) {
   return -8;
  }
  if (inIdx > inSize) {
   return -4;
  }
  if (result != 1) {
   return -1;
  }
  return 0;
 }

}

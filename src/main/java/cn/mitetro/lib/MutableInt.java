/*
 * An int holder that a callee can set, used by decompress to return its output size.
 */
package cn.mitetro.lib;

public final class MutableInt extends Number 
{

 private int value = 0;

 public MutableInt()
 {

 }

 public final void setValue(int value)
 {
  this.value = value;
 }

 @Override
 public final byte byteValue()
 {
  // Narrowing keeps the low bits, so 300 becomes 44.
  return (byte)value;
 }

 @Override
 public final double doubleValue()
 {
  return value;
 }

 @Override
 public final float floatValue()
 {
  return value;
 }

 @Override
 public final int intValue()
 {
  return value;
 }

 @Override
 public final long longValue()
 {
  return value;
 }

 @Override
 public final short shortValue()
 {
  return (short)value;
 }

}

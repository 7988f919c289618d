/*
 * Orders instances case-insensitively by word. When words differ, the one equal to preferredName,
 * ignoring case, sorts first. The other public fields are ignored by compare.
 */
package cn.mitetro.lib;

import java.util.Comparator;

public final class PreferredNameComparator implements Comparator
{
 public String word;
 public long position;
 public int dictIndex;
 public long dataOffset;
 public long dataLength;

 private String preferredName;

 public final void setPreferredName(String preferredName){
  this.preferredName=preferredName;
 }

 public final int compare(Object obj1,Object obj2){
  PreferredNameComparator o1=(PreferredNameComparator)obj1;
  PreferredNameComparator o2=(PreferredNameComparator)obj2;

  int result=o1.word.compareToIgnoreCase(o2.word);

  // Equal words still give 0, and a null preferredName leaves plain order.
  if(result!=0){
   if(o1.word.equalsIgnoreCase(preferredName)){
    result=-1;
   }else if(o2.word.equalsIgnoreCase(preferredName)){
    result=1;
   }
  }
  return result;
 }
}

package cn.mitetro.lib;

import java.util.Comparator;

public final class PreferredNameComparator implements Comparator
{
 public String name;
 public long size;
 public int rank;
 public long lastAccessed;
 public long lastModified;

 private String preferredName;

 public final void setPreferredName(String preferredName){
  this.preferredName=preferredName;
 }

 /**
  * Orders names ignoring case, but a name matching preferredName sorts first. Names differing only
  * in case compare equal.
  */
 public final int compare(Object obj1,Object obj2){
  PreferredNameComparator o1=(PreferredNameComparator)obj1;
  PreferredNameComparator o2=(PreferredNameComparator)obj2;

  int result=o1.name.compareToIgnoreCase(o2.name);

  if(result!=0){
   if(o1.name.equalsIgnoreCase(preferredName)){
    result=-1;
   }else if(o2.name.equalsIgnoreCase(preferredName)){
    result=1;
   }
  }
  return result;
 }
}

/*
 * Orders NameComparator objects by their name field, ignoring case; both arguments must be
 * NameComparator instances or the casts throw.
 */
package cn.mitetro.lib;

import java.util.Comparator;
import java.util.List;

public final class NameComparator implements Comparator {
	public String name;
	List items;
	
	public final int compare(Object o1, Object o2) {
		NameComparator cmp1 = (NameComparator) o1;
		NameComparator cmp2 = (NameComparator) o2;
		return cmp1.name.compareToIgnoreCase(cmp2.name);
	}
}

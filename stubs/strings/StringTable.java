// Stand-in for the hidden-string table: the strings are not in the tree and are not decoded, so every entry is null.
package strings;

public final class StringTable {

	public static String get(int index) {
		return null;
	}
}

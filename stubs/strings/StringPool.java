// Stand-in for the hidden-string pool: the strings are not in the tree and are not decoded, so every entry is null.
package strings;

public final class StringPool {

	public static String get(int index) {
		return null;
	}
}

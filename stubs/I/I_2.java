// Stand-in for the hidden-string table I_2: the strings are not in the tree and are not decoded, so every entry is null.
package I;

public final class I_2 {

	public static String I(int index) {
		return null;
	}
}

package ua.cv.westward.networktools.adapter;

/**
 * Child count of a group and the position of its first child in the child cursor.
 */
final class GroupInfo {

	/**
	 * Offset is the flat position of this group's first child in the child cursor.
	 */
	public GroupInfo(CursorExpandableAdapter owner, int childCount, int offset) {
		this.owner = owner;
		this.childCount = childCount;
		this.offset = offset;
	}

	final CursorExpandableAdapter owner;
	public int childCount;
	public int offset;
}

/*
 * Adapts two cursors to an expandable list: the group cursor gives one row per group with a
 * "_count" column, and the child cursor holds the children of all groups back to back in group
 * order. buildGroups turns those counts into GroupInfo start offsets, and each child lookup adds
 * the child position to its group's offset to pick a child-cursor row. Each cursor is wrapped in
 * an observer that tracks whether its data is valid, and the child observer also calls
 * notifyDataSetChanged, which rebuilds the offsets before the list refreshes. Subclasses create
 * and fill the row views.
 */
package ua.cv.westward.networktools.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

/**
 * Expandable list adapter backed by a group cursor and a single child cursor.
 * Children of all groups are stored one after another in the child cursor.
 */
public abstract class CursorExpandableAdapter extends
		BaseExpandableListAdapter {

	public CursorExpandableAdapter(Context context, Cursor groupCursor,
			Cursor childCursor) {
		this.context = context;
		groupObserver = new CursorObserver(this, groupCursor);
		this.groups = buildGroups(groupCursor);
		childObserver = new NotifyingCursorObserver(this, childCursor);
	}

	/**
	 * Reads the child count of every group from the "_count" column and
	 * computes where each group's children start in the child cursor.
	 */
	private ArrayList buildGroups(Cursor groupCursor) {
		ArrayList groups = new ArrayList();
		if (groupCursor != null) {
			// A null or empty group cursor gives an empty list; the loop leaves the group cursor
			// after its last row, and later reads call moveToPosition before using it.
			if (groupCursor.getCount() > 0 && groupCursor.moveToFirst()) {
				// Throws IllegalArgumentException if the group cursor has no "_count" column.
				int countColumn = groupCursor.getColumnIndexOrThrow("_count");
				int groupStart = 0;
				do {
					int count = groupCursor.getInt(countColumn);
					groups.add(new GroupInfo(this, count, groupStart));
					// The running total of counts gives each group's first child row: counts 2, 0,
					// 3 give offsets 0, 2, 2, so child 1 of group 2 is child-cursor row 3.
					groupStart += count;
				} while (groupCursor.moveToNext());
			}
		}
		return groups;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChild(int, int)
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		GroupInfo group = (GroupInfo) groups.get(groupPosition);
		// Returns the observer's own child cursor moved to that row; the next lookup moves the
		// same object again, so read it before asking for another item.
		return childObserver.cursorAt(group.offset + childPosition);
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildId(int, int)
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		GroupInfo group = (GroupInfo) groups.get(groupPosition);
		// Gives 0 when the child data is invalid or the row does not exist.
		return childObserver.getIdAt(group.offset + childPosition);
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		GroupInfo group = (GroupInfo) groups.get(groupPosition);
		Cursor child = childObserver.cursorAt(group.offset + childPosition);
		View view;
		if (child != null) {
			if (convertView == null) {
				view = newChildView(context, parent);
			} else {
				view = convertView;
			}
			bindChildView(view, child);
			return view;
		} else {
			// Reached when the child cursor is null or its data has been invalidated.
			throw new IllegalStateException(
					"this should only be called when the cursor is valid");
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		CursorObserver childObserver = this.childObserver;
		if (childObserver.dataValid && childObserver.cursor != null) {
			// Counts come from the group cursor's "_count" column, but are reported only while the
			// child cursor is valid; otherwise every group shows no children.
			return ((GroupInfo) groups.get(groupPosition)).childCount;
		} else {
			return 0;
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroup(int)
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return groupObserver.cursorAt(groupPosition);
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupCount()
	 */
	@Override
	public int getGroupCount() {
		CursorObserver groupObserver = this.groupObserver;
		if (groupObserver.dataValid && groupObserver.cursor != null) {
			return groupObserver.cursor.getCount();
		} else {
			return 0;
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupId(int)
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupObserver.getIdAt(groupPosition);
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view;
		Cursor group = groupObserver.cursorAt(groupPosition);
		if (group != null) {
			if (convertView == null) {
				view = newGroupView(parent);
			} else {
				view = convertView;
			}
			bindGroupView(view, group);
			return view;
		} else {
			throw new IllegalStateException(
					"this should only be called when the cursor is valid");
		}
	}

	/**
	 * The new methods create an unbound row view, and the bind methods fill it from a cursor
	 * already moved to that row.
	 */
	protected abstract View newGroupView(ViewGroup parent);
	protected abstract View newChildView(Context cx, ViewGroup parent);
	protected abstract void bindGroupView(View view, Cursor group);
	protected abstract void bindChildView(View view, Cursor child);

	/* (non-Javadoc)
	 * @see android.widget.BaseExpandableListAdapter#hasStableIds()
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseExpandableListAdapter#isChildSelectable(int, int)
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseExpandableListAdapter#notifyDataSetChanged()
	 */
	@Override
	public void notifyDataSetChanged() {
		// Offsets are rebuilt before notifying, so the list reads child counts that match the
		// current group cursor.
		groups = buildGroups(groupObserver.cursor);
		super.notifyDataSetChanged();
	}

	public CursorObserver groupObserver;
	public CursorObserver childObserver;
	private Context context;
	private ArrayList groups;
}

/*
 * Shows an array of LabelProvider items as single-choice rows using the platform's
 * select_dialog_singlechoice layout, with each row's text set from the item's getLabelRes() value.
 */
package ua.cv.westward.networktools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ua.cv.westward.networktools.types.LabelProvider;

/**
 * CheckedTextView ArrayAdapter based on LabelProvider array.
 */
public final class ChoiceAdapter extends ArrayAdapter {

	public ChoiceAdapter(final Context context, final LabelProvider[] list) {
		super(context, android.R.layout.select_dialog_singlechoice);

		// Items are added in array order, so list positions match array indices; a null array
		// throws NullPointerException in this loop.
		for (LabelProvider name : list) {
			add(name);
		}

		itemLayout = android.R.layout.select_dialog_singlechoice;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {

		TextView textView = null;
		View view;
		if (convertView == null) {
			view = inflater.inflate(itemLayout, null);
			textView = (TextView) view.findViewById(android.R.id.text1);
			// The row's text view is kept in the tag, so recycled rows skip the findViewById
			// lookup.
			view.setTag(textView);
		} else {
			view = convertView;
			textView = (TextView) view.getTag();
		}
		LabelProvider item = (LabelProvider) getItem(position);
		textView.setText(item.getLabelRes());
		return view;
	}

	private int itemLayout;
	private LayoutInflater inflater;
}

/*
 * Lists JsonBus entries as single text rows, each showing the entry's name. A row is inflated once
 * and then reused through a holder stored in the view's tag.
 */
package com.welrolio.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrolio.map.R;
import com.welrolio.map.types.Group;
import com.welrolio.map.types.JsonBus;

public class MyAdapterDialog extends BaseSearchDialogAdapter {

	private LayoutInflater mInflater;

	public MyAdapterDialog(Context context) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public void setGroup(final Group<JsonBus> jsonBus) {
		// Adds nothing beyond the base class behaviour.
		super.setGroup(jsonBus);
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		ViewHolderDialog holder;
		if (view == null) {
			holder = new ViewHolderDialog();
			view = mInflater.inflate(R.layout.tvview_bus, null);
			holder.title = (TextView) view.findViewById(R.id.text_set_poi);
			view.setTag(holder);
		} else {
			// A recycled row already carries its holder, so only its text is rebound.
			holder = (ViewHolderDialog) view.getTag();
		}

		holder.title.setText(group.get(position).getName());

		return view;
	}

	public final class ViewHolderDialog {
		public TextView title;
	}
}

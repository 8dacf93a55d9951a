package com.lanledor.sph.ui;

import android.util.SparseArray;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

/**
 * Looks up the views of a screen by id under one root and keeps each found view, so a later call
 * with the same id does not search the hierarchy again. BaseActivity builds it over the content
 * view when the layout is set.
 */
public class ViewHolder {

	private final View root;

	/**
	 * Found views by id. An id that is not under the root is not kept, so it is searched again.
	 */
	private final SparseArray<View> views = new SparseArray<View>();

	public ViewHolder(View root) {
		this.root = root;
	}

	/**
	 * Returns null when no view with this id is under the root.
	 */
	public View get(int id) {
		View view = views.get(id);
		if (view == null) {
			view = root.findViewById(id);
			if (view != null) {
				views.put(id, view);
			}
		}
		return view;
	}

	public ListView getListView(int id) {
		return (ListView) get(id);
	}

	public EditText getEditText(int id) {
		return (EditText) get(id);
	}

	/**
	 * The adapter type is left to the caller, so setAdapter takes the adapter the screen builds
	 * (for a ListView, any ListAdapter).
	 */
	@SuppressWarnings("unchecked")
	public <T extends Adapter> AdapterView<T> getAdapterView(int id) {
		return (AdapterView<T>) get(id);
	}

}

/*
 * Re-evaluates every registered linker whenever a compound button changes state, ignoring which
 * button and its new value.
 */
package com.lanledor.sph.modules.quiz.listners;

import android.widget.CompoundButton;

public class OnCompoundbtnCheckedChangeListener extends ListNodeViewLinker implements
		CompoundButton.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		notifyLinkers();
	}

}

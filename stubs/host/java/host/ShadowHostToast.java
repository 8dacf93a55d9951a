package host;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host part, not the app's: Robolectric gives Toast.makeText no view (it treats toasts as a newer
 * target's). The app targets an older SDK, where the default toast view is the framework's text
 * toast (a LinearLayout whose first child is the message TextView); this gives it that view.
 */
@Implements(Toast.class)
public class ShadowHostToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		try {
			toast.setView(ReflectionHelpers.callStaticMethod(Class.forName("android.widget.ToastPresenter"),
					"getTextToastView", ClassParameter.from(Context.class, context),
					ClassParameter.from(CharSequence.class, text)));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return toast;
	}

	@Implementation
	protected static Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getString(resId), duration);
	}
}

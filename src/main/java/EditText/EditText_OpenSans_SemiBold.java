/*
 * An EditText whose only constructor, the one used for XML inflation, swaps its typeface for
 * OpenSans-Semibold.ttf loaded from the app's assets.
 */
package EditText;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditText_OpenSans_SemiBold extends EditText {

    public EditText_OpenSans_SemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Semibold.ttf"));
    }
}

// Stand-in for the Toasty library (es.dmoral.toasty), which is not served here. It holds only the
// member the app calls, and shows the message as a plain Toast, without Toasty's error styling.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {
    public static Toast error(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}

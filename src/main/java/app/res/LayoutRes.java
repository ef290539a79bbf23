package app.res;

/**
 * Layout resource IDs for setContentView, in the style of IdRes. They point at the app's R, so
 * they always match the resource table packaged with the app.
 */
public final class LayoutRes {

    public static final int dialog_time_picker = com.telnodex.android.R.layout.dialog_time_picker;
}

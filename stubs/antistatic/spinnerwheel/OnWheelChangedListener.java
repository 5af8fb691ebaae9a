// Stand-in for android-spinnerwheel (antistatic.spinnerwheel, app's fork; not served by Maven
// Central): told when a wheel's current item changes.
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

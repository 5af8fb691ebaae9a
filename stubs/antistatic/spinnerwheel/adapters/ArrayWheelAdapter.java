// Stand-in for android-spinnerwheel (antistatic.spinnerwheel, app's fork; not served by Maven
// Central): the items of a wheel from an array, one text row each. The fork's setCurrStr and
// setCurrentItem mark the chosen item, which is drawn larger and darker than the others.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {

	private final Context context;
	private final T[] items;
	private final DataSetObservable observable = new DataSetObservable();
	private String currStr;
	private int currentItem = -1;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		T item = items[index];
		return item == null ? "" : item.toString();
	}

	public void setCurrStr(String currStr) {
		this.currStr = currStr;
		observable.notifyChanged();
	}

	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
		observable.notifyChanged();
	}

	/** The row of one item. */
	public View getItem(int index, ViewGroup parent) {
		TextView text = new TextView(context);
		CharSequence value = getItemText(index);
		text.setText(value);
		text.setGravity(Gravity.CENTER);
		boolean chosen = index == currentItem || (currStr != null && currStr.contentEquals(value));
		text.setTextSize(chosen ? 18 : 15);
		text.setTextColor(chosen ? Color.BLACK : Color.GRAY);
		return text;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
